/*
 * Shows three text entries for choosing which kind of user definition to manage: events, statuses
 * or sensors. onCreateView inflates the layout and makes this fragment the click handler for all
 * three entries. onClick maps the tapped view's ID to a CONTROLTYPE constant and passes it to the
 * listener's onSelectModule.
 */
package com.bratara.ms03.ui.fragment.manage.user_define;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;

public class UserDefineSelectorFragment extends Fragment implements View.OnClickListener {
    public static final int CONTROLTYPE_DEFINE_SELECT = 0;
    /**
     * Codes 1 to 3 are the values onClick reports for the event, status and sensor entries.
     */
    public static final int CONTROLTYPE_DEFINE_EVENT = 1;
    public static final int CONTROLTYPE_DEFINE_STATUS = 2;
    public static final int CONTROLTYPE_DEFINE_SENSOR = 3;
    public static final int EXCUTECONTROL_DEFAULT = 0;
    public static final int EXCUTECONTROL_SEARCH = 1;
    public static final int EXCUTECONTROL_EDIT = 2;
    private View currentView;
    private TextView tvDefineEvent;
    private TextView tvDefineSensor;
    private TextView tvDefineStatus;
    private UserDefineSelectListeners userDefineSelectListeners;

    /**
     * Callback the host supplies to learn which module was picked; it receives one of the
     * CONTROLTYPE_DEFINE constants.
     */
    public interface UserDefineSelectListeners {
        void onSelectModule(int module);
    }

    /**
     * An empty constructor lets the system recreate the fragment; an instance made this way has no
     * listener, so its clicks are ignored.
     */
    public UserDefineSelectorFragment() {

    }

    /**
     * The listener lives only in a field, not in the arguments bundle, so an instance the system
     * recreates through the empty constructor comes back without it. The annotation suppresses the
     * lint check that flags constructors of this kind.
     */
    @SuppressLint("ValidFragment")
    public UserDefineSelectorFragment(UserDefineSelectListeners listeners) {
        this.userDefineSelectListeners = listeners;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_user_define_selector, container, false);
        tvDefineEvent = (TextView) currentView.findViewById(R.id.tv_event_define);
        tvDefineStatus = (TextView) currentView.findViewById(R.id.tv_status_define);
        tvDefineSensor = (TextView) currentView.findViewById(R.id.tv_sensor_define);
        tvDefineEvent.setOnClickListener(this);
        tvDefineStatus.setOnClickListener(this);
        tvDefineSensor.setOnClickListener(this);
        return currentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (userDefineSelectListeners == null) {
            return;
        }
        // A view ID other than the three entries matches no case, so no callback is made.
        switch (id) {
            case R.id.tv_event_define:
                userDefineSelectListeners.onSelectModule(UserDefineSelectorFragment.CONTROLTYPE_DEFINE_EVENT);
                break;
            case R.id.tv_status_define:
                userDefineSelectListeners.onSelectModule(UserDefineSelectorFragment.CONTROLTYPE_DEFINE_STATUS);
                break;
            case R.id.tv_sensor_define:
                userDefineSelectListeners.onSelectModule(UserDefineSelectorFragment.CONTROLTYPE_DEFINE_SENSOR);
                break;
        }
    }
}
