/*
 * Shows a hint dialog whose text depends on the phone's ROM family, unless the user earlier chose
 * not to be reminded. checkRomAlert reads a boolean flag from SharedPreferencesUtils through
 * isShow, asks OSUtils for the ROM type and picks a string resource for it. showDialog2 builds the
 * dialog with a "不再提醒" button that stores the flag through notShow and a "知道了" button that only
 * closes it. Once the flag is stored, later calls return without showing anything.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LAlertDialog;

/**
 * 检测Rom，版本信息
 */

public class CheckRomAlert
{
    // 是否再提示
    private static final String CheckRomAlert_NOT_SHOW_AGAIN = "CheckRomAlert_NOT_SHOW_AGAIN";

    /**
     * Each call shows at most one dialog; a ROM type outside the six listed cases shows nothing.
     */
    public static void checkRomAlert(Context context)
    {
        if (isShow(context))
        {
            OSUtils.ROM_TYPE rom_type = OSUtils.getRomType();
            switch (rom_type)
            {
                case MIUI_ROM:
                    showDialog2(context, context.getString(R.string.rom_alert_miui));
                    break;

                case FLYME_ROM:
                    showDialog2(context, context.getString(R.string.rom_alert_flyme));
                    break;

                case EMUI_ROM:
                    showDialog2(context, context.getString(R.string.rom_alert_emui));
                    break;

                case COLOR_ROM:
                    showDialog2(context, context.getString(R.string.rom_alert_coloros));
                    break;

                case FUNTOUCH_ROM:
                    showDialog2(context, context.getString(R.string.rom_alert_funtouch));
                    break;

                case OTHER_ROM:
                    // For any other ROM the device brand from Build.BRAND is filled into the
                    // resource's format placeholder.
                    showDialog2(context, String.format(context.getString(R.string.rom_alert_other), Build.BRAND));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 显示提示框
     * @param msg 内容
     */
    private static void showDialog(Context context, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.mis_ic_launcher_round)
                .setTitle("提醒")
                .setMessage(msg)
                .setNeutralButton("不再提醒", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        notShow(context);
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("知道了", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 显示提示框
     * @param msg 内容
     */
    private static void showDialog2(Context context, String msg)
    {
        LAlertDialog.getInstance(context, "提醒"
                , msg
                , "不再提醒", new LAlertDialog.LAlertDialogClickListener()
                {
                    @Override
                    public void onClick(LAlertDialog alertDialog, int buttonAt)
                    {
                        // Stores the flag with the dialog's own context before closing, so every
                        // later checkRomAlert call skips the dialog.
                        notShow(alertDialog.getContext());
                        alertDialog.dismiss();
                    }
                }
                , "知道了", new LAlertDialog.LAlertDialogClickListener()
                {
                    @Override
                    public void onClick(LAlertDialog alertDialog, int buttonAt)
                    {
                        // Only closes the dialog; the flag stays unset, so the hint appears again
                        // on the next check.
                        alertDialog.dismiss();
                    }
                }, false);

    }

    /**
     * 是否显示
     */
    private static boolean isShow(Context context)
    {
        // The stored value is read with a default of false and cast to boolean, so the dialog
        // shows until notShow has written true.
        return !(boolean) SharedPreferencesUtils.get(context, CheckRomAlert_NOT_SHOW_AGAIN, false);
    }

    /**
     * 不再显示
     */
    private static void notShow(Context context)
    {
        // Writes true under the key; nothing in this class sets it back to false.
        SharedPreferencesUtils.put(context, CheckRomAlert_NOT_SHOW_AGAIN, true);
    }
}
