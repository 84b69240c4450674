package com.syranix.elpsicologo.broadcastreceivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.elpsicologo.Constants;
import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlertReceiver extends BroadcastReceiver {
  private static final String TAG = "AlertReceiver";
  
  private Context         contexto;
  private QuotesApp       mQuotesApp;
  private int             count =  0;  
  private Calendar        calendar;
  private Date            diaHoraActual;
  private long            daysBetween;
  private int             total_notifs;
  private int             total_notifs_shown;
  private int             restoDivision;

  private static final long SECONDS_PER_DAY = 24 * 60 * 60;
    
  public void onReceive(Context context, Intent intent) {
    // Fields persist on this instance, so the boot-only remainder is reset on each receive.
    restoDivision         = 0;
    contexto              = context;
    if(mQuotesApp==null)
      mQuotesApp = StandAloneApp.getInstance();
    //extrae del modelo las notifiaciones a mostrar
    total_notifs          = ((StandAloneApp)mQuotesApp).getNotifTotalToShow();
    total_notifs_shown    = ((StandAloneApp)mQuotesApp).getNotifTotalShown();
    String dateSettingFull= ((StandAloneApp)mQuotesApp).getNotifAlarmDaySetting();
    
    // Zero means nothing is stored to show. No notification is posted and no alarm is set.
    if(total_notifs != 0){  
      calendar              = Calendar.getInstance();
      diaHoraActual         = calendar.getTime();
      //Obtiene la fecha actual en un Date      
      DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL,Locale.US);
      String fechaActualFull= dfDateFull.format(diaHoraActual);
      //si estoy recibiendo el evento BOOT_COMPLETED
      if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
        Date alarmDateSetting;
        try {
          // On a parse failure it returns without setting a new alarm.
          alarmDateSetting      = dfDateFull.parse(dateSettingFull);
        } catch (ParseException ex) {
          Log.w( TAG, "Error formating Date, "+ex.getMessage());
          return;  
        }
        //compara la fecha
        daysBetween           = getDaysBetween( alarmDateSetting, diaHoraActual );
      
        // Each notification covers a 3-day step, capped at the number stored. Example: 10 days
        // since the setting gives 10/3 = 3 and remainder 1.
        int ultimaNotifAMostrar=(int)(daysBetween/3); //obtiene la última notificación a mostrar
        if(ultimaNotifAMostrar>total_notifs)
          ultimaNotifAMostrar = total_notifs;
        restoDivision      = (int) (daysBetween % 3); //calcula el resto
        //si ya mostró todas las notificaciones, no genera la nota
        if(total_notifs_shown >= ultimaNotifAMostrar ){
          setNextAlarm();  
          return;
        }
        // Set one below the target so the block below shows index ultimaNotifAMostrar-1 and the
        // count ends at ultimaNotifAMostrar. Missed ones are skipped, not replayed.
        total_notifs_shown = ultimaNotifAMostrar-1;
      }// fin de si el evento es BOOT_COMPLETED   
      //verifica si quedan notificaciones por mostrar
      if( total_notifs_shown < total_notifs ){
        ShowNotif();
        total_notifs_shown++;
      }
      // Once everything is shown, the stored data is deleted and no further alarm is set, so the
      // chain of alarms ends here.
      if( total_notifs_shown == total_notifs ){
        deleteNotifsList();
      }else{
        //vuelve a salvar datos del modelo con la nueva informacion, sin tomar en cuenta el cambio de dia settings
        ((StandAloneApp)mQuotesApp).setNotifTotalShown( total_notifs_shown );      
        ((StandAloneApp)mQuotesApp).setNotifDayLastNotifShown(fechaActualFull);
        //genera la alarma nueva si es necesario
        setNextAlarm();
      }
    }//si total_notifs!= 0
  }// fin OnReceive
    
  private void ShowNotif(){
    CharSequence contentTitle = ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Title(total_notifs_shown);
    NotificationManager mgr = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification note=new Notification(R.drawable.widget_quote_icon, 
                                        contentTitle, 
                                        System.currentTimeMillis());
    //salva la cita a abrir en el programa si se hace click en el widget de notificacion desde afuera
    ((StandAloneApp)mQuotesApp).setNotif_QuoteId(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_QuoteId(total_notifs_shown));
    PendingIntent pendingQuote = PendingIntent.getActivity(contexto,
                                                    0, 
                                                    new Intent("com.syranix.elpsicologo.START_APP_BY_NOTIF_ALARM")
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    note.setLatestEventInfo(contexto,
                            ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Title(total_notifs_shown),                            
                            ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Quote(total_notifs_shown),
                            pendingQuote);
    note.number=++count;
    
    // The fixed id makes each new notification replace the previous one.
    mgr.notify(Constants.NOTIFY_ME_ID, note);    
  }  
  
  private void deleteNotifsList(){
    //no hay más notificaciones a mostrar, borra datos del modelo
    ((StandAloneApp)mQuotesApp).deleteNotifAlarmDaySetting();
    ((StandAloneApp)mQuotesApp).deleteNotifTotalToShow();
    ((StandAloneApp)mQuotesApp).deleteNotifTotalShown();
    ((StandAloneApp)mQuotesApp).deleteNotifDayLastNotifShown();
    // Uses total_notifs as read before the delete calls, so every stored index is cleared.
    for(int x=0;x<total_notifs;x++){
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Title(x);
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Quote(x);
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Date(x);     
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_QuoteId(x);
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Author(x);
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Source(x);
      ((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_ImageUrl(x);      
    }
}
  private void setNextAlarm(){
    //genera la alarma para el proximo ciclo de 3 dias
    int horaActual   = calendar.get(Calendar.HOUR_OF_DAY);
    int minutoActual = calendar.get(Calendar.MINUTE);
    // restoDivision is 0 except after a boot, so the usual gap is 3 days. After a boot the gap is
    // shortened to keep the 3-day grid. Example: remainder 1 gives 2 days. It keeps the current
    // hour and minute and zeroes the seconds.
    calendar.add(Calendar.DAY_OF_MONTH, 3-restoDivision);
    calendar.set(Calendar.HOUR_OF_DAY, horaActual);
    calendar.set(Calendar.MINUTE, minutoActual);
    calendar.set(Calendar.SECOND, 0);
    
    Intent notifIntent = new Intent(contexto, AlertReceiver.class);
    // The fixed request code with FLAG_UPDATE_CURRENT matches the earlier PendingIntent, so this
    // alarm replaces any one still pending.
    PendingIntent sender = PendingIntent.getBroadcast(contexto, Constants.INTENT_ALARM_ID, 
                                                      notifIntent, 
                                                      PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmMgr = (AlarmManager) contexto.getSystemService(Context.ALARM_SERVICE);
    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
  }
  
  /**
   * Get the number of days between two dates, rounded to the nearest whole day.
   * If date1 is after date2 the result is negative.
   *
   * If date1 is Noon Jan 1 2000 and date2 is Noon Jan 2 2000, this method
   * will return 1.
   *
   * To achive this the dates are normalised before the calculation is performed. Normalisation
   * means setting the hour, minute, second and millisecond to zero (ie. 00:00:00.000).
   */
  private long getDaysBetween (Date date1, Date date2) {
      long timeOne = truncateToDate(date1).getTime() / 1000;
      long timeTwo= truncateToDate(date2).getTime() / 1000;
      long difference = timeTwo - timeOne;
      if (difference >= 0) {
        // Integer division truncates toward zero, so adding or subtracting half a day rounds to
        // the nearest day. Example: a 23-hour gap gives 82800+43200 = 126000, and 126000/86400 =
        // 1.
        difference += SECONDS_PER_DAY / 2;   //positive rounding
      }
      else {
        difference -= SECONDS_PER_DAY / 2;   //negative rounding
      }
      return difference / SECONDS_PER_DAY;
  }
  /**
   * Truncate hour, minutes, seconds and millisecond values
   */
  private Date truncateToDate(Date d) {
    // java.sql.Date is returned unchanged, without truncation.
    if (d instanceof java.sql.Date) 
      return d;    
    d = (Date)d.clone();     
    d.setHours(0);
    d.setMinutes(0);
    d.setSeconds(0);  
    // Drops the milliseconds, which the setters above leave in place.
    d.setTime(d.getTime() / 1000 * 1000);
    return d;           
  } 
}
