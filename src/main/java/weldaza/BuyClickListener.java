/*
 * Handles a tap on one repurchase row's pay text. It shows a loading dialog and recolors the text,
 * then stores the row's item in RepurchaseDialog.currentItem. Last, it asks PayApiClient to
 * reorder that item by id, and OrderCallback handles the reply with access to this listener's
 * adapter and holder.
 */
package weldaza;

import android.view.View;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.bean.response.RepurchaseItem;

import app.api.PayApiClient;

public class BuyClickListener implements View.OnClickListener {

    public final RepurchaseAdapter adapter;
    public final RepurchaseAdapter.ViewHolder holder;
    public final RepurchaseItem item;

    public BuyClickListener(RepurchaseAdapter adapter,
                            RepurchaseAdapter.ViewHolder holder, RepurchaseItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showLoadingDialog(adapter.activity);
        holder.payText.setTextColor(GetResUtils.getColor(adapter.activity, "repurchase_paid"));
        long currentTimeMillis = System.currentTimeMillis();
        // Compares against the adapter-wide lastClickTime, which is shared by every row; a second
        // tap within 1500 ms only updates the time and writes a log line.
        if (currentTimeMillis - adapter.lastClickTime < 1500) {
            adapter.lastClickTime = currentTimeMillis;
            LogUtils.i("LoginActivity", "防重复点击生效");
        }
        // Set in a static field before the request is sent.
        RepurchaseDialog.currentItem = item;
        PayApiClient.getInstance().reorder(adapter.activity, item.getId(), 4, new OrderCallback(BuyClickListener.this));
    }
}
