/*
 * Builds the rows of a coupon list, drawing the amount, the title and the end date in each. When a
 * coupon's is_valid flag is present, it chooses between the coupon_out and coupon_normal looks.
 * When the flag is absent, the row shows a selected or unselected mark instead, found by comparing
 * the coupon id with coupon_id_current. Callers can change that id through the setter and redraw
 * the list.
 */
package brasarex.earlyeducationapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasarex.earlyeducationapp.Object.MyCouponObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.BaseViewHolder;
import brasarex.earlyeducationapp.until.TimeUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter{
    private TimeUtils timeUtils = new  TimeUtils();
    private Context context;
    private List<MyCouponObj> myCouponObjArrayList;
    /**
     * Id of the coupon drawn as selected. It is compared with equals on each row whose is_valid is
     * null, so it must be non-null whenever such rows exist.
     */
    private String coupon_id_current;
    public CouponAdapter(Context context, List<MyCouponObj> myCouponObjArrayList,String coupon_id_current) {
        this.context = context;
        this.myCouponObjArrayList = myCouponObjArrayList;
        this.coupon_id_current = coupon_id_current;
    }


    /**
     * Only changes the field. Rows show the new choice when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setCoupon_id_current(String coupon_id_current) {
        this.coupon_id_current = coupon_id_current;
    }

    public String getCoupon_id_current() {

        return coupon_id_current;
    }

    @Override
    public int getCount() {
        return myCouponObjArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return myCouponObjArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("my_view",String.valueOf(position));
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adpter_coupon, null);
        }



        final TextView coupon_money_amount = BaseViewHolder.getViewHolder(convertView, R.id.coupon_money_amount);
        TextView coupon_type = BaseViewHolder.getViewHolder(convertView, R.id.coupon_type);
        TextView coupon_time = BaseViewHolder.getViewHolder(convertView, R.id.coupon_time);

        coupon_money_amount.setText("￥"+myCouponObjArrayList.get(position).getReward());
        coupon_type.setText(myCouponObjArrayList.get(position).getTitle());
        // The end time is multiplied by 1000L before formatting, so the product is computed as a
        // long; for example, 86400 becomes 86400000.
        coupon_time.setText("有效期至 "+timeUtils.getDateToString3(myCouponObjArrayList.get(position).getEnd_time()*1000L));
        //添加判断 如果状态为1时为可以使用的优惠券  0是无法使用的优惠券
        if(myCouponObjArrayList.get(position).getIs_valid() != null){
            if(myCouponObjArrayList.get(position).getIs_valid().equals("0")){
                // Rows with "0" get the coupon_out background and lose the check image. The date
                // text set above is overwritten with the bare date, without the prefix.
                BaseViewHolder.getViewHolder(convertView, R.id.class_relative).setBackgroundResource(R.drawable.coupon_out);
                BaseViewHolder.getViewHolder(convertView, R.id.id_imageview_coupon).setBackgroundResource(0);
                coupon_time.setText(timeUtils.getDateToString3(myCouponObjArrayList.get(position).getEnd_time() * 1000L));
            }else if(myCouponObjArrayList.get(position).getIs_valid().equals("1")){
                BaseViewHolder.getViewHolder(convertView, R.id.class_relative).setBackgroundResource(R.drawable.coupon_normal);
                BaseViewHolder.getViewHolder(convertView, R.id.id_imageview_coupon).setBackgroundResource(R.drawable.coupon_unselector);
            }
        }else{
            // The selection mark is drawn only when is_valid is null, so rows flagged "0" or "1"
            // never show coupon_selector. A flag value other than "0" or "1" sets no background,
            // and a recycled row then keeps its previous ones.
            if(coupon_id_current.equals(myCouponObjArrayList.get(position).getId())){
                BaseViewHolder.getViewHolder(convertView, R.id.id_imageview_coupon).setBackgroundResource(R.drawable.coupon_selector);
            }else{
                BaseViewHolder.getViewHolder(convertView, R.id.id_imageview_coupon).setBackgroundResource(R.drawable.coupon_unselector);
            }
        }



        return convertView;
    }
}
