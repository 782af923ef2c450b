/*
 * Base for the app's fragments. It exposes the host activity as a BaseActivity, shows progress
 * dialogs and collects each one in a vector so dismissDialog can close them all, and shows short
 * toasts. It implements ICommonValue so subclasses see its keys directly.
 */
package in.drarator.downloaderforwhatsappstatus.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.Toast;

import in.drarator.downloaderforwhatsappstatus.activity.BaseActivity;
import in.drarator.downloaderforwhatsappstatus.common.ICommonValue;

import java.util.Vector;

public class BaseFragment extends Fragment implements ICommonValue {

    Vector<ProgressDialog> progress = new Vector<>();

    public final BaseActivity GetActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity. The method returns
        // null while the fragment is not attached.
        return (BaseActivity) getActivity();
    }

    public void showDialog(String title, boolean cancelable) {
        try {
            ProgressDialog pro = new ProgressDialog(getActivity());
            pro.setMessage(title);
            pro.setCancelable(cancelable);
            pro.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            pro.show();
            progress.add(pro);
        } catch (Exception e) {

        }
    }

    public void dismissDialog() {

        if (progress != null)
            for (ProgressDialog dialog : progress)
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
    }

    public void showDialog() {
        showDialog("Loading please wait", true);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
