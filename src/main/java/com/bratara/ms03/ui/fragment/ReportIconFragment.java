/*
 * Supplies sixteen template ids for the shared icon grid, four per row, so that up to four rows
 * are drawn. It also maps a tile's template id, received through setOnClick, to the report
 * activity that tile opens.
 */
package com.bratara.ms03.ui.fragment;

import android.view.View;

import com.bratara.ms03.ui.activity.report.ReportBoardActivity;
import com.bratara.ms03.ui.activity.report.ReportDriverIOActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.bratara.ms03.ui.activity.report.ReportEventStatisticActivity;
import com.bratara.ms03.ui.activity.report.ReportHistoryTripActivity;
import com.bratara.ms03.ui.activity.report.ReportIOActivity;
import com.bratara.ms03.ui.activity.report.ReportJourneyActivity;
import com.bratara.ms03.ui.activity.report.ReportMaintenanceActivity;
import com.bratara.ms03.ui.activity.report.ReportOdoActivity;
import com.bratara.ms03.ui.activity.report.ReportParkingActivity;
import com.bratara.ms03.ui.activity.report.ReportPictureActivity;
import com.bratara.ms03.ui.activity.report.ReportRecordActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorAverageActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorPlusActivitiy;
import com.bratara.ms03.ui.activity.report.ReportSpeedLineActivity;
import com.bratara.ms03.ui.activity.report.ReportSpeedPieActivity;
import com.bratara.ms03.ui.activity.report.ReportUserStatisticsActivity;

public class ReportIconFragment extends IconFragment{

    @Override
    public int getItemCountOnRow() {
        return 4;
    }

    @Override
    public int[] getTemplateIdAddry() {
        // The position in this array decides the grid cell. With all sixteen ids present, 0x10104
        // begins the second row, 0x10108 the third and 0x1010C the fourth. Ids that are filtered
        // out shift the following tiles back one cell.
        return new int[]{0x10100, 0x10101, 0x10102, 0x10103, 0x10104, 0x10105, 0x10106, 0x10107, 0x10108, 0x10109,
                0x1010A, 0x1010C, 0x1010D,0x1010E,0x10110,0x10111};
    }

    @Override
    public void setOnClick(int id, View view) {
        // The id is matched against fixed template ids, and each matching case starts exactly one
        // activity through the base class helper. Ids without a case fall to the default case and
        // are ignored.
        switch (id){
            case 0x10100:
                startActivity(ReportEventActivity.class);
                break;
            case 0x10101:
                startActivity(ReportEventStatisticActivity.class);
                break;
            case 0x10102:
                startActivity(ReportHistoryTripActivity.class);
                break;
            case 0x10103:
                startActivity(ReportSpeedLineActivity.class);
                break;
            case 0x10104:
                startActivity(ReportSpeedPieActivity.class);
                break;
            case 0x10105:
                startActivity(ReportParkingActivity.class);
                break;
            case 0x10106:
                startActivity(ReportJourneyActivity.class);
                break;
            case 0x10107:
                startActivity(ReportOdoActivity.class);
                break;
            case 0x10108:
                startActivity(ReportSensorPlusActivitiy.class);
                break;
            case 0x10109:
                startActivity(ReportSensorAverageActivity.class);
                break;
            case 0x1010A:
                startActivity(ReportIOActivity.class);
                break;
            case 0x1010C:
                startActivity(ReportPictureActivity.class);
                break;
            case 0x1010D:
                startActivity(ReportBoardActivity.class);
                break;
            case 0x1010E:
                startActivity(ReportDriverIOActivity.class);
                break;
            case 0x10110:
                startActivity(ReportRecordActivity.class);
                break;
            case 0x10111:
                startActivity(ReportUserStatisticsActivity.class);
                break;
            case 0x10112:
                startActivity(ReportMaintenanceActivity.class);
                break;
            case 0x10113:
                startActivity(ReportMaintenanceActivity.class);
                break;
            default:
                break;
        }
    }
}
