/*
 * Lists repurchase items for one order and refreshes them when a payment result arrives. Almost
 * all state is static, so the static loaders and notifyPayStatus can reach the dialog being shown.
 * The constructor stores the activity and orderId. initView binds the views, and initData sets up
 * pay channels, attaches an adapter over the shared items list and starts loadItems. Each fetch
 * replaces items in place and then calls refreshList, which leads to updateView. updateView marks
 * ids found in paySuccessIds as status "2" and toggles the empty view. dismiss clears the
 * per-dialog statics, but paySuccessIds keeps its contents.
 */
package weldaza;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.login.bean.response.RepurchaseItem;
import com.torrevan.logic.pay.PayHelper;

import java.util.ArrayList;
import java.util.List;

import app.api.PayApiClient;

public class RepurchaseDialog extends BaseDialog implements View.OnClickListener {

    public Button confirmButton;
    public Button refreshButton;
    /**
     * Static so the static methods can use it. The constructor sets it and dismiss nulls it.
     */
    public static Activity activity;
    /**
     * A single shared list. The adapter wraps this same object, so clearing and refilling it in
     * place shows up after notifyDataSetChanged.
     */
    public static List<RepurchaseItem> items = new ArrayList<>();
    public ListView listView;


    public static String orderId;
    /**
     * Ids reported as paid through notifyPayStatus. dismiss never clears it, so it outlasts a
     * single dialog.
     */
    public static List<String> paySuccessIds = new ArrayList<>();

    /**
     * The item whose pay result notifyPayStatus records. dismiss resets it to null.
     */
    public static RepurchaseItem currentItem = null;

    /**
     * show sets it and dismiss clears it. notifyPayStatus ignores calls while it is false.
     */
    public static boolean isShowing = false;

    public static Activity getActivity(){
        return activity;
    }

    public static List getItems(){
        return items;
    }

    /**
     * Writes static fields, so building a second dialog moves every static call to the new
     * activity and order.
     */
    public RepurchaseDialog(final Activity context, final String orderId) {
        super(context,"RepurchaseDialog");
        activity = context;
        RepurchaseDialog.orderId = orderId;
        setLayoutByName("edf_repurchase_dialog", "edf_repurchase_dialog");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
        currentItem = null;
        adapter = null;
        activity = null;

    }

    @Override
    public void initData() {
        PayHelper.initPayChannels(activity);
        // The adapter only exists from here on, so updateView and notifyPayStatus do nothing
        // before initData.
        adapter = new RepurchaseAdapter(activity,items);
        listView.setAdapter(adapter);
        loadItems();
    }

    @Override
    public void initView() {
        confirmButton = findViewById(GetResUtils.getId(activity, "edf_confirm_go_to_login"));
        confirmButton.setOnClickListener(this);
        refreshButton = findViewById(GetResUtils.getId(activity, "repurchase_refesh"));
        refreshButton.setOnClickListener(this);
        listView = findViewById(GetResUtils.getId(activity, "repurchase_listview"));
        emptyView = findViewById(GetResUtils.getId(activity,"empty"));
    }

    public static View emptyView;

    /**
     * On failure, it toasts "code:msg" when a result exists and leaves items untouched. On finish,
     * it clears items, adds whatever data came back and refreshes the list.
     */
    public static void loadItems() {
        DialogHelper.showLoadingDialog(activity);
        PayApiClient.getInstance().queryRefundSnapshot(activity, orderId, new GsonCallback<ResultBean<ArrayList<RepurchaseItem>>>() {

            @Override
            public void onFailure(ResultBean<ArrayList<RepurchaseItem>> result) {
                if (result != null) {
                    ToastUtils.show(getActivity(), result.getCode() + ":" + result.getMsg());
                }
                DialogHelper.dismissLoadingDialog();
            }

            @Override
            public void onFinish(ResultBean<ArrayList<RepurchaseItem>> result) {
                DialogHelper.dismissLoadingDialog();
                LogUtils.i("EDF","data = " + result.getData());
                List<RepurchaseItem> data = result.getData();
                getItems().clear();
                // Null or empty data leaves items cleared, so updateView shows the empty view.
                if (data == null || data.size() == 0) {
                } else {
                    getItems().addAll(data);
                }
                refreshList();
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == confirmButton) {
            this.dismiss();
        } else if(v == refreshButton){
            // A refresh is skipped when orderId is null or empty. loadItems itself does no such
            // check.
            if (TextUtils.isEmpty(orderId)) return;
            loadItems();
        }
    }


    public static RepurchaseAdapter adapter;

    @Override
    public void show() {
        super.show();
        isShowing= true;
    }


    /**
     * Changes the order used by the next loadItems but does not reload on its own.
     */
    public void setOrderId(final String orderId){
        RepurchaseDialog.orderId = orderId;
    }



    public static void notifyPayStatus(int status){
        // All five conditions must hold. Otherwise the state is logged and the call does nothing.
        if (adapter == null ||items == null || RepurchaseDialog.currentItem == null || activity == null || !isShowing){
            LogUtils.i("EDF","unsupport RepurchaseDialog repurchaseAdapter = "+adapter);
            LogUtils.i("EDF","unsupport RepurchaseDialog list = "+items);
            LogUtils.i("EDF","unsupport RepurchaseDialog currentItem = "+currentItem);
            LogUtils.i("EDF","unsupport RepurchaseDialog mActivity = "+activity);
            LogUtils.i("EDF","unsupport RepurchaseDialog isShow = "+isShowing);
            return;
        }
        LogUtils.i("EDF"," notifyPayStatus "+status);
        // Only status 2 records currentItem as paid. For example, status 2 with item id "A" adds
        // "A", while any other status just reloads.
        if (status == 2) {
            paySuccessIds.add(currentItem.getId());
        }
        // Posts to the UI thread, because the adapter and views are touched here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reloadList starts an async fetch that calls refreshList again when it returns.
                // The direct refreshList marks the new success on the current items right away.
                reloadList();
                refreshList();
            }
        });
    }

    public static void reloadList(){
        loadItems();
    }

    /**
     * Reapplies locally recorded successes, so an item paid in this process shows status "2" even
     * if the fetched list does not. Needs adapter and emptyView from initView and initData, so it
     * does nothing once dismiss has cleared the adapter.
     */
    public static void updateView(){
        if (adapter == null) {
            return;
        }
        LogUtils.i("EDF"," paySuccesslist " + paySuccessIds);
        for (RepurchaseItem item :items){
            // Matches with contains, which uses equals. With paySuccessIds ["A"], a fetched item A
            // with status "1" is shown as "2".
            if (paySuccessIds.contains(item.getId())){
                item.setPayStatus("2");
            }
        }
        LogUtils.i("EDF"," list " + items);
        adapter.notifyDataSetChanged();
        if (items.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Alias of updateView, and the path that the fetch callbacks take.
     */
    public static void refreshList(){
      updateView();
    }
}
