// Stand-in for the support library's android.support.v4.app.DialogFragment under the obfuscated
// member names its callers use: a support Fragment that shows its view in a platform Dialog,
// as the support library does.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    /** The dialog. */
    public Dialog f;
    private int style = STYLE_NORMAL;
    private int theme;
    private boolean showsDialog = true;
    private boolean dismissed;
    private boolean viewDestroyed;

    /** setStyle */
    public void a(int style, int theme) {
        this.style = style;
        if (style == STYLE_NO_FRAME || style == STYLE_NO_INPUT) {
            this.theme = android.R.style.Theme_Panel;
        }
        if (theme != 0) {
            this.theme = theme;
        }
    }

    /** show */
    public void a(FragmentManager manager, String tag) {
        dismissed = false;
        manager.a().a(this, tag).a();
    }

    public void dismiss() {
        a(false);
    }

    /** dismiss (true: allowing state loss) */
    public void a(boolean allowStateLoss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (f != null) {
            f.dismiss();
            f = null;
        }
        viewDestroyed = true;
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return onCreateDialog(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Shown as a dialog unless added into a container view.
        showsDialog = getId() == 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (!showsDialog) {
            return super.onGetLayoutInflater(savedInstanceState);
        }
        f = c(savedInstanceState);
        if (style != STYLE_NORMAL) {
            f.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return (LayoutInflater) f.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!showsDialog || f == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            f.setContentView(view);
        }
        Activity activity = getActivity();
        f.setOwnerActivity(activity);
        f.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (f != null) {
            viewDestroyed = false;
            f.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (f != null) {
            f.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (f != null) {
            viewDestroyed = true;
            f.dismiss();
            f = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closed by the user (back, outside touch, a button): remove the fragment too.
        if (!viewDestroyed) {
            a(true);
        }
    }
}
