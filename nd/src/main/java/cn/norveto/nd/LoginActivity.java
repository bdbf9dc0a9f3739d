/*
 * Starts a login through the NdCommplatform SDK as soon as this Unity player activity is created,
 * then writes a log line chosen by the result code the SDK reports back. Nothing is returned to
 * Unity or stored, so the outcome shows only in the log under the "91" tag.
 */
package cn.norveto.nd;

import android.os.Bundle;
import android.util.Log;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class LoginActivity extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Unity player setup in the superclass runs first, and the login request follows it.
        super.onCreate(savedInstanceState);
        // The SDK is given the application context of the current Unity activity, not this
        // activity itself.
        NdCommplatform.getInstance().ndLogin( UnityPlayer.currentActivity.getApplicationContext( ),
                                         new NdMiscCallbackListener.OnLoginProcessListener( )
                                         {
                                              public void finishLoginProcess( int code )
                                              {
                                                   // Code 0 is the only branch that reads a user id.
                                                   // Codes -12 and -102 each get their own message, and
                                                   // any other code falls through to default.
                                                   switch (code ) {
                                                           case 0:
                                                                // The uin is read only here, after a result of 0,
                                                                // and is appended to the log message.
                                                                String mid= NdCommplatform.getInstance( ).getLoginUin( );
                                                                  Log.e( "91", "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd"+mid );
                                                              
                                                                  break;
                                                           case -12:
                                                                  Log.e( "91", "\u0221\ufffd\ufffd\ufffd\u00bd" );
                                                              
                                                                  break;
                                                           case -102:
                                                                  Log.e( "91", "\ufffd\ufffd\u00bc\u02a7\ufffd\ufffd" );
                                                              
                                                                  break;
                                                           default:
                                                                  Log.e( "91", "\ufffd\ufffd\u00bddefault" );
                                                              
                                                                  break;
                                                              }
                                              }
                                              

                                         } );
        }
}
