/*
 * Binds a list of IntroduceData entries into launcher_item rows for a RecyclerView. Each row gets
 * a PC or mobile label from its four OS strings, a play, install or view action text from those
 * strings and the installed flag, and the service name. The list passed in is held by reference,
 * so the count and the rows reflect whatever that list holds when RecyclerView asks. Row taps go
 * from each ViewHolder to the optional ItemClickListener with the adapter position, and are
 * ignored while no listener is set.
 */
package com.mellatec.tittlex.main.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TextViewEx;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor, not copied; getItemCount, getItem and
     * onBindViewHolder all read it directly.
     */
    private List<IntroduceData> mList = null;
    private LayoutInflater mInflater = null;
    /**
     * Null after the two-argument constructor until setClickListener is called; ViewHolder.onClick
     * checks it on each tap.
     */
    private ItemClickListener mClickListener = null;
    private Context mContext = null;

    public ServiceAdapter(Context context, List<IntroduceData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public ServiceAdapter(Context context, List<IntroduceData> list, ItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mClickListener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // only supplies its layout params.
        View view = mInflater.inflate(R.layout.launcher_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        IntroduceData introduceData = mList.get(i);
        if (introduceData != null) {
            // The PC label is chosen when os1 is non-null and os1 or os2 contains "Win", or when
            // os3 or os4 contains "Win"; the test is a case-sensitive substring match. For example
            // os1 "Android" with os2 "Windows 10" gets the PC label, while os1 "windows" alone
            // gets the mobile label.
            if ((introduceData.getOs1() != null && (introduceData.getOs1().contains("Win") || introduceData.getOs2().contains("Win")))
                    || introduceData.getOs3().contains("Win") || introduceData.getOs4().contains("Win")) {
                viewHolder.launcher_main_txt_osgb.setText(mContext.getString(R.string.launcher_card_pc));
            } else {
                viewHolder.launcher_main_txt_osgb.setText(mContext.getString(R.string.launcher_card_mo));
            }
            // Android entries are checked first, matching with equalsIgnoreCase. An installed
            // Windows-only entry, or one without a first OS, matches no branch, so its action
            // text is not set here.
            if (introduceData.getOs1() != null && (introduceData.getOs1().equalsIgnoreCase("Android") ||
                    introduceData.getOs2().equalsIgnoreCase("Android") ||
                    introduceData.getOs3().equalsIgnoreCase("Android") ||
                    introduceData.getOs4().equalsIgnoreCase("Android")) && introduceData.isInstalled()) {
                viewHolder.launcher_main_txt_install.setText(mContext.getString(R.string.launcher_play));
            } else if (introduceData.getOs1() != null && (introduceData.getOs1().equalsIgnoreCase("Android") ||
                    introduceData.getOs2().equalsIgnoreCase("Android") ||
                    introduceData.getOs3().equalsIgnoreCase("Android") ||
                    introduceData.getOs4().equalsIgnoreCase("Android")) && !introduceData.isInstalled()) {
                viewHolder.launcher_main_txt_install.setText(mContext.getString(R.string.launcher_install));
            } else if (introduceData.getOs1() != null && (introduceData.getOs1().contains("Win") || introduceData.getOs2().contains("Win") || introduceData.getOs3().contains("Win") || introduceData.getOs4().contains("Win")) && !introduceData.isInstalled()) {
                viewHolder.launcher_main_txt_install.setText(mContext.getString(R.string.launcher_view));
            }
            viewHolder.launcher_main_txt_software.setText(introduceData.getService_name());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public IntroduceData getItem(int id) {
        return mList.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout launcher_main_service;
        public TextViewEx launcher_main_txt_osgb;
        public TextViewEx launcher_main_txt_install;
        public TextViewEx launcher_main_txt_software;

        public ViewHolder(View itemView) {
            super(itemView);
            launcher_main_service = itemView.findViewById(R.id.launcher_main_service);
            launcher_main_txt_osgb = itemView.findViewById(R.id.launcher_main_txt_osgb);
            launcher_main_txt_install = itemView.findViewById(R.id.launcher_main_txt_install);
            launcher_main_txt_software = itemView.findViewById(R.id.launcher_main_txt_software);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition gives the row's current adapter position, or
                // RecyclerView.NO_POSITION (-1) when the holder is not bound, so a listener should
                // check it before calling getItem.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
