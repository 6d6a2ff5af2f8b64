/*
 * Shows a list of warnings and opens a WarnDetailFragment when a device warning is tapped. The
 * serial number and device class come from the argument bundle in onCreate and are passed on to
 * each detail screen. The list is handed in through setWarnList and read by an inner adapter
 * created in onActivityCreated. Rows for device errors show a message from DeviceErrorMessages and
 * are clickable; rows of any other type get no text set here and no click listener.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.DeviceErrorMessages;
import com.obrinex.robot.atmobot.aa30.pojo.ErrorWarn;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.util.ArrayList;

/**
 * Lists the warnings given through setWarnList. Until that list is set, the list shows no rows.
 * The adapter reads the list itself, not a copy.
 */
public class WarnListFragment extends Fragment {
   /**
    * Host activity, cast to BaseAa30Activity in onActivityCreated. The adapter uses it to inflate
    * rows, resolve error messages and reach the fragment manager.
    */
   private BaseAa30Activity activity;
   private ListView listView;
   private String serialNumber = "";
   private String deviceClass = "";
   private ArrayList<ErrorWarn> warnList;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.activity = (BaseAa30Activity) this.getActivity();
      // Without a serial number in the arguments, the host activity is finished.
      if (TextUtils.isEmpty(this.serialNumber)) {
         this.activity.finish();
      }

      this.listView.setAdapter(new WarnListFragment.WarnListAdapter());
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.serialNumber = this.getArguments().getString("sn", "");
      this.deviceClass = this.getArguments().getString("deviceclass", "");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.aa30_fragment_warnlist, (ViewGroup) null);
      this.listView = (ListView) view.findViewById(R.id.warn_listview);
      this.setupTitle(view);
      return view;
   }

   private void setupTitle(View root) {
      ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) root.findViewById(R.id.thinnerDeebotTilteView);
      titleView.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10147"));
   }

   public static WarnListFragment newInstance(String sn, String deviceClass) {
      WarnListFragment fragment = new WarnListFragment();
      Bundle arg = new Bundle();
      arg.putString("sn", sn);
      arg.putString("deviceclass", deviceClass);
      fragment.setArguments(arg);
      return fragment;
   }

   /**
    * Keeps the caller's list by reference. Changes to it show up only when the list view next asks
    * the adapter, since nothing here signals the list view.
    */
   public void setWarnList(ArrayList<ErrorWarn> warnList) {
      this.warnList = warnList;
   }

   /**
    * getItem and getItemId return null and 0 for every position, so each row's click handler
    * captures its ErrorWarn directly instead.
    */
   private class WarnListAdapter extends BaseAdapter {
      private WarnListAdapter() {
      }

      @Override
      public int getCount() {
         return WarnListFragment.this.warnList == null ? 0 : WarnListFragment.this.warnList.size();
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0L;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // A new row is inflated on every call, so a recycled convertView is never reused and no
         // row carries state over from another position.
         convertView = LayoutInflater.from(WarnListFragment.this.activity).inflate(R.layout.aa30_listitem_warn, (ViewGroup) null);
         TextView moreText = (TextView) convertView.findViewById(R.id.more_text);
         ErrorWarn item = WarnListFragment.this.warnList.get(position);
         if (item.type == ErrorWarn.ErrorType.DEVICE) {
            String errorCode = DeviceErrorMessages.getErrorMessage((DeviceErr) item.error, WarnListFragment.this.activity);
            moreText.setText(errorCode);
            convertView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Replaces the content of fragment_layout with the detail screen and adds the
                  // step to the back stack, so back returns to this list. setErrorWarn runs before
                  // the commit, so the warning is in place by the time the detail fragment reaches
                  // onActivityCreated.
                  androidx.fragment.app.FragmentTransaction transaction = WarnListFragment.this.activity.getSupportFragmentManager().beginTransaction();
                  WarnDetailFragment fragment = WarnDetailFragment.newInstance(WarnListFragment.this.serialNumber, WarnListFragment.this.deviceClass);
                  fragment.setErrorWarn(item);
                  transaction.replace(R.id.fragment_layout, fragment);
                  transaction.addToBackStack((String) null);
                  transaction.commit();
               }
            });
         }

         return convertView;
      }
   }
}
