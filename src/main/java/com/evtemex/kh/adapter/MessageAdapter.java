/*
 * Lists messages with title, date, an unread marker and a selection mark used while deleting.
 * Selection is stored on each Message, so it survives recycling. Toggling a mark refreshes the
 * list and reports through DeleteSelected whether any message is still selected. Tapping a row
 * opens InformationDetailActivity with the message's ID and flag, then marks it read by setting
 * its flag to "1". setShowSelect does not refresh the list, so the change shows only after the
 * next notifyDataSetChanged.
 */
package com.evtemex.kh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtemex.kh.R;
import com.evtemex.kh.activity.personal.InformationActivity;
import com.evtemex.kh.activity.personal.InformationDetailActivity;
import com.evtemex.kh.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with its argument and holds it without copying,
     * so the caller's edits show after notifyDataSetChanged.
     */
    private List<Message> list = new ArrayList<Message>();
    private boolean isShowSelect = false;
    private Context context;
    private LayoutInflater inflater;

    public boolean isShowSelect() {
        return isShowSelect;
    }

    public void setShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
    }

    public MessageAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_message_item, null);
            holder.imageView_isread = (ImageView) convertView.findViewById(R.id.imageView_isread);
            holder.textView_message = (TextView) convertView.findViewById(R.id.textView_message);
            holder.textView_date = (TextView) convertView.findViewById(R.id.textView_date);
            holder.imageView_isselected = (ImageView) convertView.findViewById(R.id.imageView_isselected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView_message.setText(message.getTITLE());
        holder.textView_date.setText(message.getMESSAGE_DATE());
        // Both visibility and selected state are set on every bind, because a recycled view keeps
        // the last message's state.
        if (isShowSelect) {
            holder.imageView_isselected.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_isselected.setVisibility(View.GONE);
        }
        if (message.isSelected()) {
            holder.imageView_isselected.setSelected(true);
        }else {
            holder.imageView_isselected.setSelected(false);
        }

        holder.imageView_isselected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles based on the view's selected state, which this bind copied from
                // message.isSelected().
                if (holder.imageView_isselected.isSelected()) {
                    message.setSelected(false);
                    notifyDataSetChanged();
                } else {
                    message.setSelected(true);
                    notifyDataSetChanged();
                }
                // Scans all messages after the toggle and reports true at the first selected one,
                // otherwise false. For example, with three messages and only the second selected,
                // unselecting it leaves none, so false is reported. deleteSelected must already be
                // set through setIsdelete.
                for (int i=0;i<list.size();i++) {
                    if (list.get(i).isSelected()) {
                        deleteSelected.onAnySelected(true);
                        return;
                    }
                }
                deleteSelected.onAnySelected(false);
            }
        });
        // FLAG "0" shows the unread marker. Any other value, including null since the literal is
        // compared first, hides it while keeping its space (INVISIBLE).
        if ("0".equals(message.getFLAG())) {
            holder.imageView_isread.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_isread.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                // The context is cast to InformationActivity, so the adapter must be created with
                // that activity.
                Intent intent = new Intent((InformationActivity) context,
                        InformationDetailActivity.class);
                intent.putExtra("messageId", message.getID());
                // The flag is sent as it stood before this tap; it becomes "1" only after
                // startActivity, so the detail screen receives "0" for an unread message.
                intent.putExtra("flag", message.getFLAG());
                context.startActivity(intent);
                message.setFLAG("1");
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public ImageView imageView_isread;
        public TextView textView_message;
        public TextView textView_date;
        public ImageView imageView_isselected;
    }


    private DeleteSelected deleteSelected;

    public void setIsdelete(DeleteSelected deleteSelected) {
        this.deleteSelected = deleteSelected;
    }

    public interface DeleteSelected {
        void onAnySelected(boolean anySelected);
    }

}
