/* Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): only the members the code calls. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
