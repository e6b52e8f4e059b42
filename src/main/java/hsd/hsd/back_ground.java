/*
 * Background service that, once created, posts two custom-layout notifications with fixed
 * course-change text and then shows a startup toast. It gives no binding, so it can only be
 * started. The same Notification and RemoteViews objects are filled, posted under id 2, changed
 * and posted again under id 3. As a result the second notification keeps the flags, lights, sound
 * and vibration set for the first. Tapping either one opens stu_crs_chg_push.
 */
package hsd.hsd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class back_ground extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// No binder means clients can start this service but not bind to it.
		return null;
	}
	public void onCreate(){
		super.onCreate();
		Date ntfDate = new Date(System.currentTimeMillis());
 	   	// Gives the month and day without leading zeros, two spaces, then the 24-hour time with
 	   	// two-digit minutes.
 	   	SimpleDateFormat ntfFormat = new SimpleDateFormat("M/d  H:mm");
	 	NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	 	
		// Icon, ticker text shown when posted, and timestamp.
		Notification notification = new Notification(R.drawable.tku1, "課程異動",System.currentTimeMillis());
	    RemoteViews contentView;
	    
	    contentView = new RemoteViews(getPackageName(), R.layout.phone_myphone_notification);
	    contentView.setImageViewResource(R.id.imageView0, R.drawable.tku);
	    contentView.setTextViewText(R.id.textView1, "課程異動：進學班三A");
	    contentView.setTextViewText(R.id.textView2, "實用電子學-王大明\n2/25(二)　第11,12,13節\n異動：03/04　病假");
	    contentView.setTextViewText(R.id.textView3, ntfFormat.format(ntfDate));
	    notification.contentView = contentView;

	    Intent notificationIntent = new Intent(this, stu_crs_chg_push.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    notification.contentIntent = contentIntent;
	    // Auto-cancel removes the notification from the bar once tapped.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.ledARGB =Color.GREEN;
	    // The LED blinks green, 300 ms on and 1000 ms off.
	    notification.ledOnMS = 300;
	  	notification.ledOffMS = 1000; 
	    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	    notification.defaults |= Notification.DEFAULT_VIBRATE;	//使用預設震動
	    notification.defaults |= Notification.DEFAULT_SOUND;	//使用預設通知音
	    // Id 2 is one of two ids used here; posting again with the same id would replace the
	    // notification instead of adding one.
	    mNotificationManager.notify(2, notification);


	    
	    // Using RemoteViews to bind custom layouts into Notification
	    contentView.setImageViewResource(R.id.imageView0, R.drawable.tku);
	    // The same RemoteViews is changed in place, so only the body text differs from the first
	    // notification.
	    contentView.setTextViewText(R.id.textView1, "課程異動：進學班三A");
	    contentView.setTextViewText(R.id.textView2, "實用電子學-王大明\n2/25(二)　第11,12,13節\n異動：03/04,03/11,03/18　第14節 E509教室");
	    contentView.setTextViewText(R.id.textView3, ntfFormat.format(ntfDate));
	    notification.contentView = contentView;
	    
	    // set PendingIntent into Notification
	    Intent notificationIntent1 = new Intent(this, stu_crs_chg_push.class);
	    // Same request code 0 and an equal intent, so the platform hands back a matching
	    // PendingIntent and both notifications open the same screen.
	    contentIntent = PendingIntent.getActivity(this, 0, notificationIntent1, 0);
	    notification.contentIntent = contentIntent;

    	// A separate id keeps this as a second notification next to id 2.
    	mNotificationManager.notify(3, notification);

	    
	    //服務啟動後跳出Toast顯示
	    Toast.makeText(this, "校園i生活已經啟動！", Toast.LENGTH_LONG).show(); 
	}   
}
