/*
 * Shows addresses in the item_address layout and gives a letter index and a text search over them.
 * replaceAll loads new data, records the first position of each initial letter for containsAlpha
 * and getSectionPosition, and drops the cached filter. getFilter then snapshots the rows shown at
 * that moment. The filter searches that snapshot and replaces the shown rows with the matches. The
 * default address (is_default 1) gets a green background with white text and icons; every other
 * address gets a stroked white background with dark text.
 */
package com.fz.yizhen.adapter;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseRefreshQuickAdapter<Address, BaseViewHolder> {

    /**
     * Maps each initial letter to the position where its run starts. Lookups lowercase their
     * argument, so a key matches only if getInitialLetter returned it in lower case.
     */
    private HashMap<String, Integer> mAlphaMap = new HashMap<String, Integer>();
    /**
     * Stays null until getFilter is called, and is set back to null by replaceAll so that the next
     * search snapshots the new data.
     */
    private MyFilter myFilter;

    public AddressAdapter() {
        super(R.layout.item_address, new ArrayList<Address>());
    }

    @Override
    public void replaceAll(List<Address> data) {
        super.replaceAll(data);
        myFilter = null;
        mAlphaMap.clear();
        // Records a position only when the letter differs from the previous row's, so the data
        // should arrive grouped by letter. For example, letters a, a, b, a give a→0 and b→2, and
        // then the last row overwrites a with 3.
        String lastAlpha = "";
        for (int i = 0; i < data.size(); i++) {
            Address item = data.get(i);
            if (!lastAlpha.equals(item.getInitialLetter())) {
                lastAlpha = item.getInitialLetter();
                mAlphaMap.put(lastAlpha, i);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Address address) {
        baseViewHolder.setText(R.id.address_name, address.getFull_name())
                .setText(R.id.address_phone, address.getMobphone())
                .setText(R.id.address_detail, address.getArea_info() + address.getAddress());
        // Registers edit and delete as child-click targets, so taps on them go to the adapter's
        // item-child click callback instead of being handled here.
        baseViewHolder.addOnClickListener(R.id.address_edit);
        baseViewHolder.addOnClickListener(R.id.address_delete);


        TextView edit = baseViewHolder.getView(R.id.address_edit);
        TextView delete = baseViewHolder.getView(R.id.address_delete);

        // Both branches set the same background, visibility, colours and icons, so a recycled view
        // never keeps the other style.
        if (address.getIs_default() == 1) {
            baseViewHolder.setBackgroundRes(R.id.address_ll, R.drawable.shape_bg_green_radiu);
            baseViewHolder.setVisible(R.id.address_my, true);

            baseViewHolder.setTextColor(R.id.address_name, baseViewHolder.itemView.getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.address_phone, baseViewHolder.itemView.getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.address_detail, baseViewHolder.itemView.getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.address_edit, baseViewHolder.itemView.getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.address_delete, baseViewHolder.itemView.getResources().getColor(R.color.white));

            edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_compile_white, 0, 0, 0);
            delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_del_white, 0, 0, 0);

        } else {
            baseViewHolder.setBackgroundRes(R.id.address_ll, R.drawable.shape_bg_white_radiu_stroke);
            baseViewHolder.setVisible(R.id.address_my, false);

            baseViewHolder.setTextColor(R.id.address_name, baseViewHolder.itemView.getResources().getColor(R.color.txt_black));
            baseViewHolder.setTextColor(R.id.address_phone, baseViewHolder.itemView.getResources().getColor(R.color.txt_black));
            baseViewHolder.setTextColor(R.id.address_detail, baseViewHolder.itemView.getResources().getColor(R.color.txt_black_66));
            baseViewHolder.setTextColor(R.id.address_edit, baseViewHolder.itemView.getResources().getColor(R.color.txt_black_66));
            baseViewHolder.setTextColor(R.id.address_delete, baseViewHolder.itemView.getResources().getColor(R.color.txt_black_66));

            edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_site_edit, 0, 0, 0);
            delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_site_del, 0, 0, 0);
        }

    }

    public boolean containsAlpha(String alpha) {
        return mAlphaMap.containsKey(alpha.toLowerCase());
    }

    public int getSectionPosition(String letter) {
        // Unboxes the map value, so a letter with no entry throws; check containsAlpha first.
        return mAlphaMap.get(letter.toLowerCase());
    }

    public Filter getFilter() {
        if (myFilter == null) {
            // The filter copies mData on the first call after each replaceAll, so filtering always
            // searches the latest data.
            myFilter = new MyFilter(new ArrayList<>(mData));
        }
        return myFilter;
    }

    /**
     * 如果输入的文本包含在用户列表中时进行过滤
     */
    protected class MyFilter extends Filter {

        /**
         * A snapshot of the rows taken when the filter was built; publishResults rewrites mData,
         * so this list is what keeps the unfiltered rows.
         */
        List<Address> mOriginalList = null;

        public MyFilter(List<Address> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalList == null) {
                mOriginalList = new ArrayList<>();
            }

            if (prefix == null || prefix.length() == 0) {
                results.values = mOriginalList;
                results.count = mOriginalList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalList.size();
                ArrayList<Address> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final Address user = mOriginalList.get(i);
                    final String username = user.getFull_name();
                    final String phone = user.getMobphone();
                    // The phone is matched as a substring, so "0000" matches "13800001111" as well
                    // as "138" does.
                    if (!TextUtils.isEmpty(phone) && phone.contains(prefix)) {
                        newValues.add(user);
                    } else {
                        // 先匹配第一个字符，如果匹配不符合则再匹配首字母。
                        if (username.startsWith(prefixString)) {
                            newValues.add(user);
                        } else {
                            final String[] words = username.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(user);
                                    break;
                                }
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread and copies the results into mData. Even when the results are
            // the snapshot itself, mData stays a separate list from it.
            mData.clear();
            //noinspection unchecked
            mData.addAll((List<Address>) results.values);

            notifyDataSetChanged();
        }
    }
}
