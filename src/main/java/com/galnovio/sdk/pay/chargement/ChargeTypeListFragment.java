/*
 * Shows the charge channel names that PrefUtil holds as a plain list, and opens the view of the
 * picked one through ChargeActivity.showViewByType. With nobody logged in, a pick starts a login
 * instead, and the login callback is given the picked position. A separate button asks, through a
 * confirm dialog, whether to complete the account now.
 */
package com.galnovio.sdk.pay.chargement;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovio.sdk.common.utils.GfanAlertDialog;
import com.galnovio.sdk.pay.util.PrefUtil;
import com.galnovio.sdk.uc.GfanUCenter;
import com.torveria.evil.gfan.R;

/**
 * Lists the synced charge types; a pick opens the type's view, after a login if nobody is logged
 * in.
 */
public class ChargeTypeListFragment extends Fragment implements AdapterView.OnItemClickListener {
    ChargeActivity activity;
    private String[] channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ChargeActivity) getActivity();
        // Read each time the view is made, so the list follows the latest channel sync; list
        // positions index this array.
        channels = PrefUtil.getChargeChannels(activity);
        View view = inflater.inflate(R.layout.gfan_charge_type_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.charge_type_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, channels));
        list.setOnItemClickListener(this);
        view.findViewById(R.id.complete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GfanAlertDialog.show(activity, "完善账号后可用用户名登录，现在完善吗？", new ModifyAccountListener(activity));
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.mPaymentInfo.getUser() == null) {
            // The picked position goes to the login callback along with this fragment, so it can
            // open that type afterwards.
            GfanUCenter.login(activity, new ChargeTypeLoginCallback(this, position));
        } else {
            showType(position);
        }
    }

    /**
     * Opens the view of the type at that position.
     */
    void showType(int type) {
        // The list is showing when this runs, so showViewByType pushes it onto the back stack and
        // Back returns here.
        activity.showViewByType(channels[type]);
    }
}
