/*
 * Gathers every screen launch and dialog display in one static helper, so callers never build
 * Intents or fragment transactions themselves. Each method fixes the target screen and the extra
 * keys that screen reads. Callers pass already serialized JSON or plain values, and the receiving
 * screen parses them. Most methods require an Activity and start the screen in the caller's task.
 * The few that take a Context go through start, which adds a new-task flag when the caller is not
 * an Activity.
 */
package com.example.core.intentutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.example.backend.model.ChildVacancyModel;
import com.example.core.activity.AssignedActivity;
import com.example.core.activity.AvailabilityActivity;
import com.example.core.activity.ChatMessageActivity;
import com.example.core.activity.DailyTimesheetActivity;
import com.example.core.activity.DashboardClockInDetailsActivity;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.HistoryWeekDetailActivity;
import com.example.core.activity.InboxDetailActivity;
import com.example.core.activity.InboxTabActivity;
import com.example.core.activity.MainActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.NotificationActivity;
import com.example.core.activity.ProfileActivity;
import com.example.core.activity.ReferFriendActivity;
import com.example.core.activity.SelectJobActivity;
import com.example.core.activity.ShiftLogDetailsActivity;
import com.example.core.activity.SignupTabActivity;
import com.example.core.activity.VacancyActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.activity.WebViewActivity;
import com.example.core.activity.WeeklyTimesheetActivity;
import com.example.core.constant.StringConstant;
import com.example.core.fragment.DocumentDialogueFragment;
import com.example.core.fragment.HistoryMonthlyDetailsDialogue;
import com.example.core.fragment.SelectDialoguePositionFragment;
import com.example.core.model.ClockOutModel;
import com.example.core.model.DocumentChildModel;

import java.util.ArrayList;

/** Opens each screen with the extras it reads. */
public class IntentUtil {

    /**
     * Launches from any Context. A Context that is not an Activity has no task to join, and
     * Android refuses such a start without FLAG_ACTIVITY_NEW_TASK. For example, an application
     * context calling openWebView gets the flag, while an Activity caller starts the screen in its
     * own task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Launchers with no extras call startActivity on the Activity directly, so the new screen
     * stacks on the caller. Which screens finish the caller is left to the callers.
     */
    public static void openLoginScreen(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void openTabScreen(Activity activity) {
        activity.startActivity(new Intent(activity, MainTabActivity.class));
    }

    public static void openSelectJobScreen(Activity activity) {
        activity.startActivity(new Intent(activity, SelectJobActivity.class));
    }

    public static void openSignupScreen(Activity activity) {
        activity.startActivity(new Intent(activity, SignupTabActivity.class));
    }

    /**
     * The "url" and "type" keys must match what WebViewActivity reads. type is an int, so it must
     * be read with getIntExtra, whose default is returned when the key is missing.
     */
    public static void openWebView(Context context, String url, int type) {
        start(context, new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("type", type));
    }

    /**
     * The caller passes the shift details already serialized as JSON. The screen gets the string
     * under "assigned_shift_details" and must parse it itself.
     */
    public static void openDashboardClockInScreen(Activity activity, String json) {
        activity.startActivity(new Intent(activity, DashboardClockInDetailsActivity.class).putExtra("assigned_shift_details", json));
    }

    /**
     * An ArrayList resolves to the Serializable overload of putExtra, so the receiver must read
     * "logs" with getSerializableExtra. This is why ClockOutModel must stay Serializable.
     */
    public static void openShiftLogDetailsScreen(Activity activity, String startEndTime, ArrayList<ClockOutModel> logs, String totalWorking, String totalBreak) {
        activity.startActivity(new Intent(activity, ShiftLogDetailsActivity.class).putExtra("start_end_time", startEndTime)
                .putExtra("logs", logs).putExtra("total_working", totalWorking).putExtra("total_break", totalBreak));
    }

    public static void openVacancyActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VacancyActivity.class));
    }

    public static void openAssignedActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AssignedActivity.class));
    }

    public static void openAvailabilityActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AvailabilityActivity.class));
    }

    /**
     * The dates travel as strings in whatever format the caller formatted them. type is an int
     * that DetailsSignedTimeSheetActivity interprets.
     */
    public static void openDetailsTimesheetScreen(Activity activity, String startDate, String endDate, int type) {
        activity.startActivity(new Intent(activity, DetailsSignedTimeSheetActivity.class).putExtra("start_date", startDate)
                .putExtra("end_date", endDate).putExtra("type", type));
    }

    public static void openWeeklyTimesheetScreen(Activity activity, String json) {
        activity.startActivity(new Intent(activity, WeeklyTimesheetActivity.class).putExtra("gsonData", json));
    }

    /**
     * assigned_vacancy_id is passed as a String, not an int. The receiver must read it with
     * getStringExtra, or it gets a default instead of the value.
     */
    public static void openDailyTimesheetScreen(Activity activity, String date, String assignedVacancyId, int screenOpenType) {
        activity.startActivity(new Intent(activity, DailyTimesheetActivity.class).putExtra("date", date)
                .putExtra("assigned_vacancy_id", assignedVacancyId).putExtra("screen_open_type", screenOpenType));
    }

    public static void openReferFriendScreen(Activity activity) {
        activity.startActivity(new Intent(activity, ReferFriendActivity.class));
    }

    public static void openDocumentScreen(Activity activity) {
        activity.startActivity(new Intent(activity, DocumentsActivity.class));
    }

    public static void openProfileScreen(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class));
    }

    public static void openInboxTabScreen(Activity activity) {
        activity.startActivity(new Intent(activity, InboxTabActivity.class));
    }

    /**
     * It takes a Context so that it can be called from outside an Activity. start adds the
     * new-task flag in that case.
     */
    public static void openInboxDetailsScreen(Context context) {
        start(context, new Intent(context, InboxDetailActivity.class));
    }

    public static void openNotificationScreen(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    /**
     * admin_id is an int extra and socket_id a string. The chat screen must read each with the
     * matching typed getter and the same key.
     */
    public static void openChatMessageScreen(Activity activity, String name, int adminId, String socketId) {
        activity.startActivity(new Intent(activity, ChatMessageActivity.class).putExtra("name", name)
                .putExtra("admin_id", adminId).putExtra("socket_id", socketId));
    }

    /**
     * The type key comes from StringConstant.TYPE, while the other keys are literals. The receiver
     * must use that same constant, and the camel-case "isNotification" key exactly.
     */
    public static void openVacancyWeekDetailsById(Activity activity, int type, int notificationId, int vacancyId, boolean isNotification, int screenOpenType) {
        activity.startActivity(new Intent(activity, VacancyWeekDetailsActivity.class).putExtra(StringConstant.TYPE, type)
                .putExtra("notification_id", notificationId).putExtra("vacancy_id", vacancyId)
                .putExtra("isNotification", isNotification).putExtra("screen_open_type", screenOpenType));
    }

    /**
     * Like openInboxDetailsScreen, it accepts any Context. The week's shift details arrive as a
     * JSON string under "shift_details".
     */
    public static void openHistoryWeekDetailsScreen(Context context, String json) {
        start(context, new Intent(context, HistoryWeekDetailActivity.class).putExtra("shift_details", json));
    }

    /**
     * Each dialog is shown with its class's simple name as the tag, so findFragmentByTag with that
     * same name locates it later. The list goes to the dialog's own factory.
     */
    public static void showHistoryDateDialog(FragmentManager fragmentManager, ArrayList<ChildVacancyModel> list) {
        HistoryMonthlyDetailsDialogue.getInstance(list).show(fragmentManager, HistoryMonthlyDetailsDialogue.class.getSimpleName());
    }

    public static void showSelectPositionDialog(FragmentManager fragmentManager) {
        SelectDialoguePositionFragment.getInstance().show(fragmentManager, SelectDialoguePositionFragment.class.getSimpleName());
    }

    /**
     * The listener is handed to the dialog's factory together with the document, so the dialog can
     * report an update back to the caller.
     */
    public static void showDocumentDialog(FragmentManager fragmentManager, DocumentChildModel model, DocumentDialogueFragment.upDateDocumentListener listener) {
        DocumentDialogueFragment.getInstance(model, listener).show(fragmentManager, DocumentDialogueFragment.class.getSimpleName());
    }

    /**
     * The result is set before finish so that it reaches a caller that started this screen for a
     * result. The empty Intent carries RESULT_OK and no data.
     */
    public static void finishActivity(Activity activity) {
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
