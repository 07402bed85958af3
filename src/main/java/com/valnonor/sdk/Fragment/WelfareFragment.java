/*
 * Lists a game's welfare text above its gift packs. onCreateView wires the list and starts two
 * independent AsyncTasks, one setting the text and one filling datas. A pack's 领取 button calls
 * receiveGift, and on success getGift runs again and replaces the whole list, so the pack's
 * received state comes from the server's answer. A tap on a row opens that pack in a GiftDialog.
 */
package com.valnonor.sdk.Fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.GiftDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利: the game's welfare text above its gift packs. 领取 receives a pack; a tap on a pack shows it
 * in GiftDialog.
 */
public class WelfareFragment extends Fragment {
    private View containerView;
    private TextView fuli_content;
    private ListAdapter adapter;
    /**
     * Holds the last fetched pack list; its positions match the adapter's, which item clicks and
     * the receive button rely on.
     */
    private List<GiftResult.JarrayBean> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_welfare"), container, false);
        fuli_content = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "fuli_content"));
        ListView list = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "gift_list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                new GiftDialog(getActivity(), datas.get(i)).show();
            }
        });
        // The two requests are independent, so the text and the list may fill in either order.
        getFuli();
        getGift();
        return containerView;
    }

    @SuppressLint("StaticFieldLeak")
    private void getFuli() {
        new AsyncTask<Void, Void, FuLiResult>() {
            @Override
            protected FuLiResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GetFuli();
            }

            @Override
            protected void onPostExecute(FuLiResult result) {
                // When content is missing, the text view keeps what the layout gave it.
                if (result.getContent() != null) {
                    fuli_content.setText(result.getContent());
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void getGift() {
        new AsyncTask<Void, Void, GiftResult>() {
            @Override
            protected GiftResult doInBackground(Void... voids) {
                // lx: the kind of pack; the tab lists one kind
                return GetDataImpl.getInstance(getActivity()).GetGift(1);
            }

            @Override
            protected void onPostExecute(GiftResult result) {
                // The list is replaced rather than appended, so asking again after a receipt adds
                // no duplicates; a null array keeps the rows shown before.
                if (result.getJarray() != null) {
                    datas.clear();
                    datas.addAll(result.getJarray());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void receiveGift(final String cardid) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GiftReceive(cardid);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                // Nothing is shown when there is no result or the fragment has left its activity.
                if (result == null || getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), result.getB(), Toast.LENGTH_SHORT).show();
                // The list is asked again, so the pack shows as received
                if ("1".equals(result.getA())) {
                    getGift();
                }
            }
        }.execute();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row each call, so a listener set for one position never stays on a view
            // shown for another.
            view = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "gift_item"), null);
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_name"))).setText(datas.get(i).getName());
            ((TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "gift_content"))).setText(datas.get(i).getExcerpt());
            TextView receive = view.findViewById(MResource.getIdByName(getActivity(), "id", "receive"));
            // Example: a pack with isreceive 1 shows 已领取 and is disabled, with no listener. Any
            // other value keeps the layout's label and wires the click to receiveGift with that
            // pack's id.
            if (datas.get(i).getIsreceive() == 1) {
                receive.setText("已领取");
                receive.setEnabled(false);
            } else {
                receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiveGift(datas.get(i).getId());
                    }
                });
            }
            return view;
        }
    }
}
