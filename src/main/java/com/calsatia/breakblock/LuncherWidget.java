/*
 * Home-screen widget provider whose every instance shows the widget layout with one button that
 * starts BlockActivity as a launcher entry in a new task.
 */
package com.calsatia.breakblock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider{
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Update each requested appWidgetId
        RemoteViews views = buildUpdate(context, -1);

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    static RemoteViews buildUpdate(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setOnClickPendingIntent(R.id.btn, getLaunchPendingIntent(context, appWidgetId));
        return views;
    }

    private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setClass(context, BlockActivity.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is needed because the widget starts the activity from outside any
        // activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // FLAG_IMMUTABLE stops the sender from filling in the intent; with the fixed request code
        // 0, every widget gets the same PendingIntent.
        return PendingIntent.getActivity(context, 0 /* no requestCode */,
                                            launchIntent, PendingIntent.FLAG_IMMUTABLE);
    }

}
