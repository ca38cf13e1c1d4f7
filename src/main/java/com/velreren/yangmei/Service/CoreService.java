/*
 * Background service that keeps the chat connection up for a logged-in user. Each start command
 * logs in to the chat server when a session is stored. On success it loads groups and
 * conversations and re-registers the EMListener created in onCreate. It returns START_STICKY, and
 * on destroy it unregisters the listener and starts ProtectService, which starts this service
 * again when it is itself destroyed.
 */
package com.velreren.yangmei.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velreren.yangmei.Constant.QConstant;
import com.velreren.yangmei.EMUtils.EMListener;
import com.velreren.yangmei.Utils.SPManager;
import com.belmeria.extra.Common.QLog;

public class CoreService extends Service {
     /**
      * Set in onCreate and cleared in onDestroy; the login callback copies it to a local, so a
      * success arriving after destruction registers nothing.
      */
     private EMListener emListener;
     @Nullable
     @Override
     public IBinder onBind(Intent intent) {
          return null;
     }

     @Override
     public void onCreate() {
          super.onCreate();
          emListener = new EMListener();
     }

     @Override
     public int onStartCommand(Intent intent, int flags, int startId) {
          // Runs on every start command, not only the first, so each startService call with a
          // stored session triggers a new login.
          if (!TextUtils.isEmpty(SPManager.getSession())) {
               toLoginChat();
          }
          return START_STICKY;
     }

     @Override
     public void onDestroy() {
          // restart through the protect service when destroyed
          Intent protect = new Intent(this, ProtectService.class);
          startService(protect);
          emListener.removeMessageListener();
          emListener = null;
          super.onDestroy();
     }

     public void toLoginChat() {
          // Both credentials are the stored user id behind fixed prefixes from QConstant, so login
          // needs SPManager to hold that id.
          final String user = QConstant.BASE_HX_UID + SPManager.getUserId();
          final String pass = QConstant.BASE_HX_PWD + SPManager.getUserId();
          EMClient.getInstance().login(user, pass, new EMCallBack() {

               @Override
               public void onSuccess() {
                    QLog.Log_E(user + "\t环信登录成功!");
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    EMListener listener = emListener;
                    if (listener != null) {
                         listener.removeMessageListener();
                         listener.addMessageListener();
                    }
               }

               @Override
               public void onProgress(int progress, String status) {

               }

               @Override
               public void onError(int code, String message) {
                    QLog.Log_E(user + "\t环信登录失败!");
               }
          });
     }
}
