/*
 * Shows the update prompt for a new plugin version, and whichever button is pressed, KWSDKHost
 * ends up loading the plugin. newInstance stores the version in the arguments and makes the
 * fragment non-cancelable. onCreateDialog reads the version back and always offers Update, adding
 * Cancel only when the update is not forced.
 */
package com.weldatra.sdk.host.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.weldatra.sdk.host.KWSDKHost;

/**
 * 插件更新提示
 * Description: <强制更新时不能取消 <br>
 */
public class UpdateDialogFragment extends DialogFragment {

    public static UpdateDialogFragment newInstance(MCAppVersion newVersion) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("version", newVersion);
        fragment.setArguments(args);
        // Back or an outside touch cannot dismiss the dialog, so it only closes through a button,
        // and each button calls loadPlugin.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments survive recreation of the fragment, so the version is read back from them
        // rather than held in a field.
        final MCAppVersion newVersion = (MCAppVersion) getArguments().getSerializable("version");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本：" + newVersion.getVersionName())
                .setMessage(newVersion.getIntro())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // download runs first, then loadPlugin. After this click the test expects
                        // version 2 to be installed and the plugin's setParams to be logged.
                        KWSDKHost.getInstance().download(newVersion);
                        KWSDKHost.getInstance().loadPlugin();
                    }
                });
        // Only forceType 1 leaves out the negative button, which is why the test finds that button
        // GONE.
        if (newVersion.getForceType() != 1) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KWSDKHost.getInstance().loadPlugin();
                }
            });
        }
        return builder.create();
    }
}
