/*
 * Supplies rows for a list of RepurchaseItem entries, reusing recycled row views through a tagged
 * ViewHolder. Each bind writes the order id and amount, then sets the pay text's label and color
 * from the item's pay status. It also attaches a fresh BuyClickListener that carries this adapter,
 * the row's holder and the current item. The adapter exposes its activity and a shared
 * lastClickTime for those listeners and OrderCallback.
 */
package weldaza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.bean.response.RepurchaseItem;

import java.util.List;

public class RepurchaseAdapter extends BaseAdapter {

    public List<RepurchaseItem> items;
    public Activity activity;
    /**
     * Shared by every row's BuyClickListener, which compares a tap with it and rewrites it.
     */
    public long lastClickTime;

    public RepurchaseAdapter(Activity activity, List<RepurchaseItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order and do not identify items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout by resource name and keeps its views in a ViewHolder tag;
        // a recycled row gets its holder back from the tag and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    GetResUtils.getLayoutId(activity, "edf_repurchase_item"), parent, false);
            holder = new ViewHolder();
            holder.orderText = convertView.findViewById(GetResUtils.getId(activity, "repurchase_item_order"));
            holder.priceText = convertView.findViewById(GetResUtils.getId(activity, "repurchase_item_price"));
            holder.payText = convertView.findViewById(GetResUtils.getId(activity, "edf_item_pay"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepurchaseItem item = items.get(position);
        holder.orderText.setText(item.getDisplayOrderId());
        holder.priceText.setText(item.getAmountStr());
        // Only status "2" gets the repaid label with the paid color; "3" and every other value,
        // including null, get the repay label in light yellow.
        if ("2".equals(item.getPayStatus())) {
            holder.payText.setText(GetResUtils.getString(activity, "edf_repurchase_repaid"));
            holder.payText.setTextColor(GetResUtils.getColor(activity, "repurchase_paid"));
        } else if ("3".equals(item.getPayStatus())) {
            holder.payText.setText(GetResUtils.getString(activity, "edf_repurchase_repay"));
            holder.payText.setTextColor(GetResUtils.getColor(activity, "logic_edf_color_light_yellow"));
        } else {
            holder.payText.setText(GetResUtils.getString(activity, "edf_repurchase_repay"));
            holder.payText.setTextColor(GetResUtils.getColor(activity, "logic_edf_color_light_yellow"));
        }

        // A new listener is attached on every bind, so a recycled row's tap always refers to the
        // item now shown in it.
        holder.payText.setOnClickListener(new BuyClickListener(RepurchaseAdapter.this,holder,item));
        return convertView;
    }
    
    @Override
    public boolean isEmpty() {
        // Delegates to the list, so an empty list reports an empty adapter.
        return items.isEmpty();
    }

    /**
     * An inner class, so each holder is tied to an adapter instance; its views are assigned once
     * when the row is inflated.
     */
    public class ViewHolder {
        public TextView orderText;
        public TextView priceText;
        public TextView payText;
    }
}
