/*
 * Shows SDK log lines in a given LinearLayout. write() registers a log listener through a static
 * DeviceInfo call; each callback packs network, type and ssid into a HistoryItem and appends it as
 * a full-width, colored TextView on the UI thread. erase() only removes views, while detach() also
 * unregisters the listener by passing null.
 */
package ad.helper.openbidding.initialize.testtool.view.mediation;

import ad.helper.openbidding.initialize.testtool.model.mediation.HistoryItem;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.userinfo.DeviceInfo;
import com.prilatec.sdk.userinfo.LogListener;

import java.util.Objects;

public class HistoryBoard {

    private Activity mActivity;
    private Context mContext;
    private LinearLayout layout;
    public HistoryBoard(Activity activity, LinearLayout layout) {
        mActivity = activity;
        // The application context is used to build the TextViews; the activity is kept only to
        // reach the UI thread.
        mContext = mActivity.getApplicationContext();
        this.layout = layout;
    }

    public void detach (){
        erase();
        DeviceInfo.setLogListener(null);
    }
    public void erase(){ layout.removeAllViews(); }

    public void write(){
        // 로그 리스너 등록
        DeviceInfo.setLogListener(new LogListener() {
            @Override
            public void onRead(String network, String type, String ssid) {
                // 들어온 값으로 아이템 만들기
                HistoryItem item = new HistoryItem();
                item.setNetworkName(network);
                item.setLogType(type);
                item.setSsid(ssid);

                //view 추가를 UI 스레드에서 하기 위함
                Objects.requireNonNull(mActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final TextView viewChild = new TextView(mContext);

                        viewChild.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ));

                        viewChild.setText(item.toString());
                        // Each entry's text color is taken from the item's getRandomColor.
                        viewChild.setTextColor(item.getRandomColor());

                        layout.addView(viewChild);
                    }
                });
            }
        });
    }


}
