/*
 * Bridges a Unity game to the Dorrevik SDK. Unity scripts call this activity's public methods,
 * which forward to the SDK and report results back through UnityPlayer.UnitySendMessage to the
 * "DorreVikEventListener" object. onCreate captures the current activity as ctx. initSDK must run
 * next, because it creates the dorrevik instance that the login, member-center, logout, payment
 * and info calls dereference. Results go to Unity as semicolon-joined strings, most errors appear
 * only as alerts, and onDestroy releases the SDK instance.
 */
package cn.dorteren.peng;

import android.content.Context;
import android.os.Bundle;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class DemoActivity extends UnityPlayerActivity {
	private Dorrevik dorrevik;
	
	
	/**
	 * Set in onCreate and passed to every SDK and Util call; it is null until onCreate runs.
	 */
	Context ctx = null;
	
	/**
	 * Defaults that initSDK overwrites before the SDK instance is created.
	 */
	String m_merchantId="YOUR_MERCHANT_ID";
	String m_appId="YOUR_APP_ID";
	String m_serverSeqNum="1";
	String m_appKey="YOUR_APP_KEY";
	/**
	 * Written by each Payment call and read by its callbacks when they fire, so a callback reports
	 * whatever the most recent Payment stored.
	 */
	String m_sExtinfo = "";
	
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = UnityPlayer.currentActivity;  

        UnityPlayer.UnitySendMessage("DorreVikEventListener", "testMessage","Create SDK Modul");  
    }
	
	public void initSDK(String MerchantId,String AppId,String ServerSeqNum,String AppKey)
	{
		m_merchantId=MerchantId;
		m_appId=AppId;
		m_serverSeqNum=ServerSeqNum;
		m_appKey=AppKey;
		
		// Receives the four values just stored; every later SDK call goes through this instance.
		dorrevik = Dorrevik.getInstance(ctx, m_merchantId, m_appId, m_serverSeqNum, m_appKey); 
		
		UnityPlayer.UnitySendMessage("DorreVikEventListener", "testMessage","initSuccess");  
	}
	
	public void Login()
	{
		UnityPlayer.UnitySendMessage("DorreVikEventListener", "testMessage","Enter Login");  
		dorrevik.openLoginDialog(ctx, new CallbackListener() {

            @Override
            public void onLoginSuccess(Bundle value) {
            	
                String Id = value.getString("dj_mid");
                String Name = value.getString("dj_username");
                String NickName = value.getString("dj_nickname");
                String Token= value.getString("dj_token");
                // Values "7", "bob", "Bo" and "t1" give "7;bob;Bo;t1", which Unity receives as
                // RecvLoginData.
                String strLoginData=Id+";"+Name+";"+NickName+";"+Token;
                UnityPlayer.UnitySendMessage("DorreVikEventListener", "RecvLoginData",strLoginData);  
            }

            @Override
			public void onLoginError(DorrevikError error) {
				int code = error.getMErrorCode();
				String msg = error.getMErrorMessage();
				Util.alert(ctx, "onLoginError:"+ code + "|" + msg);
				
				// Unity gets an empty string on both failure paths, so the error code and message
				// reach only the alert.
				UnityPlayer.UnitySendMessage("DorreVikEventListener", "RecvLoginError","");  
				
			}
            @Override
            public void onError(Error e) {
            	String msg = e.getMessage();
				Util.alert(ctx, "onError:"+ msg);
				
				UnityPlayer.UnitySendMessage("DorreVikEventListener", "RecvLoginError","");  
                
            }
        });
	}
	
	public void OpenMemberCenter()
	{
		// Member-center failures are only alerted, and no message is sent to Unity.
		dorrevik.openMemberCenterDialog(ctx, new CallbackListener() {

			@Override
			public void onError(Error e) {
			    String msg = e.getMessage();
                Util.alert(ctx, "onError:"+ msg);
            }

			@Override
            public void onMemberCenterError(DorrevikError e) {
            	int code = e.getMErrorCode();
				String msg = e.getMErrorMessage();
				Util.alert(ctx, "onMemberCenterError:" + code + " : "+msg);
            }
           });
	}
	
	public void Logout()
	{
		// Logout outcomes are reported only through alerts, and Unity receives no message.
		dorrevik.logout(ctx, new CallbackListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onLogoutSuccess() {
				Util.alert(ctx, "logout ok");						
			}
			@Override
			public void onError(Error e) {
				 String msg = e.getMessage();
				 Util.alert(ctx, "onError:"+ msg);
			}
			@Override
			public void onLogoutError(DorrevikError e) {
				 int code = e.getMErrorCode();
				 String msg = e.getMErrorMessage();
				 Util.alert(ctx, "onLogoutError:" + code+ "|"+msg);
			}
		});
	}
	
	public void Payment(float FMoney,String strTitle,String strExtinfo)
	{
		// When not logged in, this shows a toast and returns without opening the dialog or
		// notifying Unity.
		if (!Util.isLogined(ctx)) {
            Util.showToast(ctx, "您还没有登录...");
            return;
        }
         
         // Stored before the dialog opens so that the callbacks below can read it.
         m_sExtinfo = strExtinfo;
        dorrevik.openPaymentDialog(ctx, FMoney, strTitle, strExtinfo, new CallbackListener() {
			
			@Override
			public void onError(Error e) {
				// Unity receives only the extinfo, with no order id.
				UnityPlayer.UnitySendMessage("DorreVikEventListener", "recvItemBuyFail",m_sExtinfo);  

			}
			
			@Override
			public void onPaymentSuccess(String oid) {
				// Extinfo "sword01" and order id "A123" give "sword01;A123".
				String strSuccessReturn=m_sExtinfo+";"+oid;
				UnityPlayer.UnitySendMessage("DorreVikEventListener", "recvItemBuySuccess",strSuccessReturn);  

			}		
			@Override
			public void onPaymentError(DorrevikError e, String oid) {
			   int code = e.getMErrorCode();
			   String msg = e.getMErrorMessage();
			   // Any SDK payment error is sent to Unity as a cancel, with the code appended: for
			   // example "sword01;A123;-2".
			   String strSuccessReturn=m_sExtinfo+";"+oid+";"+code;
			   UnityPlayer.UnitySendMessage("DorreVikEventListener", "recvItemBuyCancel",strSuccessReturn);  

			}	
		});
	}
	
	public void GetInfo()
	{
		dorrevik.getInfo(ctx, new CallbackListener() {
			
            @Override
            public void onError(Error e) {
                String msg = e.getMessage();
                Util.alert(ctx, "onError:"+ msg);
            }
            
			@Override
			public void onInfoError(DorrevikError e) {
				int code = e.getMErrorCode();
				String msg = e.getMErrorMessage();
				Util.alert(ctx, "onInfoError:"+ code + "|" + msg);
            }

			@Override
			public void onInfoSuccess(Bundle value) {
                String mid = value.getString("dj_mid");
                String userName = value.getString("dj_username");
                String nickName = value.getString("dj_nickname");
                
                String gender = value.getString("dj_gender");
                String strLevel = value.getString("dj_level");
                // Level and creation date arrive as strings; parseInt and parseLong throw
                // NumberFormatException if the value is null or not numeric.
                int level = Integer.parseInt(strLevel);
                String avatarUrl = value.getString("dj_avatarUrl");
                String strCreatedDate =  value.getString("dj_createdDate");
                long createdDate = Long.parseLong(strCreatedDate);
                
                Util.alert(ctx, "mid: "+mid+"\n"+" username: "+userName+"\n"+" nickname: "+nickName+"\n"
                        +" gender: "+gender+"\n"+" level: "+level+"\n"+" avatarUrl: "+avatarUrl+"\n"
                        +" createdDate: "+createdDate);
            }
        });
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even if initSDK was never called, and clearing the
        // field drops the released instance.
        if (dorrevik != null){
            dorrevik.destroy();
            dorrevik = null;
        }
    }
}
