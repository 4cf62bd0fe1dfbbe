/*
 * Bridges a Unity game to Android services: Unity calls the public methods of the one shared
 * instance, which forward to Adjust, Firebase, Facebook, Play Billing and external app intents.
 * Results go back to Unity through callUnity, which reflectively invokes
 * UnityPlayer.UnitySendMessage on the GameObject named in Init. Init must run first with the Unity
 * activity, because it sets that activity and name and creates the Adjust config, Firebase,
 * billing and Facebook objects. The lifecycle methods forward host activity events to those
 * objects and check for null any that may not exist yet. logEvent and getDeviceId share the cached
 * deviceId.
 */
package sdks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import sdks.facebook.FacebookInterface;
import sdks.google.FirebaseInstance;
import sdks.google.billing.BillingManager;

public class Unity2Java {
  /**
   * Set only in Init; callUnity uses it as the receiving GameObject, so messages sent before Init
   * carry no object name.
   */
  private String UnityGameObjectName;
  /**
   * Filled by getDeviceId; logEvent reads it and calls getDeviceId only while it is still null.
   */
  public String deviceId;
  private FacebookInterface facebookInterface;

  /**
   * Set by Init or lazily by getActivity; the intent methods read this field directly, so they
   * need one of those to have run first.
   */
  public Activity _unityActivity;
  private static Unity2Java Unity2JavaInstance;


  /**
   * Package and composer activity pairs that sendEmail pins per device brand; index 0 is the
   * package, index 1 the activity class.
   */
  private static final String[]  NORMAL_PHONE = new String[]{"com.android.email","com.android.email.activity.MessageCompose"};
  private static final String[]  MIUI_PHONE = new String[]{"com.android.email","com.kingsoft.mail.compose.ComposeActivity"};
  private static final String[] SAMSUNG_PHONE = new String[]{"com.samsung.android.email.provider","com.samsung.android.email.composer.activity.MessageCompose"};
  private static final String[] Google_PHONE = new String[]{"com.google.android.gm","com.google.android.gm.ComposeActivityGmail"};


  private BillingManager mBillingManager;

  /**
   * Creates the instance on the first call and returns that same object afterwards, so state set
   * by Init is seen by every caller that goes through here.
   */
  public static Unity2Java getInstance() {
    if(Unity2JavaInstance == null)
    {
      Unity2JavaInstance = new Unity2Java();
    }
    return Unity2JavaInstance;
  }

  /**
   * When nothing is cached, reads UnityPlayer's static currentActivity field by reflection; the
   * argument to get is ignored for a static field. A missing class or field is swallowed and null
   * is returned.
   */
  Activity getActivity() {
    if (_unityActivity == null) {
      try {
        Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
        Field fieldtype = classtype.getDeclaredField("currentActivity");
        _unityActivity = (Activity) fieldtype.get(classtype);
      }
      catch (ClassNotFoundException |IllegalAccessException|NoSuchFieldException e) { }
    }
    return _unityActivity;
  }




  private FirebaseInstance firebaseInstance;
  public void Init(Activity act)
  {

    _unityActivity = act;
    //GameObject类型
    UnityGameObjectName = "GameComponents";


    // Production environment config; the four tracking callbacks registered below take no action.
    AdjustConfig config = new AdjustConfig(_unityActivity, "YOUR_ADJUST_APP_TOKEN",AdjustConfig.ENVIRONMENT_PRODUCTION);

    config.setOnEventTrackingSucceededListener( new OnEventTrackingSucceededListener() {
      @Override
      public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {

      }
    });
    config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
      @Override
      public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {

      }
    });
    config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
      @Override
      public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {

      }
    });
    config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener(){
      @Override
      public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {

      }
    });


    // Adjust.onCreate comes before any trackEvent; the registered callbacks then pause and resume
    // Adjust with every activity of the application.
    Adjust.onCreate(config);
    _unityActivity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    // firebaseInstance is still unassigned here, so StartClient reaches only Adjust; StartGame at
    // the end of Init reaches both.
    logEvent("StartClient","YOUR_START_CLIENT_EVENT_TOKEN","","");


     firebaseInstance =  FirebaseInstance.GetInstance();
     firebaseInstance.Init(_unityActivity);
     firebaseInstance.logEvent("InitGame","Init");


    mBillingManager = new BillingManager();
    mBillingManager.init(_unityActivity);
    // Created last, so the facebookInterface null checks elsewhere cover calls made before Init
    // completes.
    facebookInterface = new FacebookInterface(this,_unityActivity);
    logEvent("StartGame","YOUR_START_GAME_EVENT_TOKEN","","");


  }



  /**
   * The Class object is passed as receiver, which is ignored for the static UnitySendMessage. Any
   * missing class or method, or an exception thrown inside the call, yields false instead of
   * propagating, and callers cannot tell which one happened.
   */
  public boolean callUnity(String method, String params)
  {
    try
    {
      Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
      Method sendMessage = classtype.getMethod("UnitySendMessage", String.class,String.class,String.class);
      sendMessage.invoke(classtype, UnityGameObjectName,method, params);
      return true;
    }
    catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      return false;
    }
  }


  public void facebookLogin()
  {
    if(facebookInterface != null)
    {
      facebookInterface.Login();
    }
  }

  /**
   * Passes the config string to Unity's SetmFirebaseRemoteConfig handler unchanged.
   */
  public void setmFirebaseRemoteConfig(String data)
  {
    callUnity("SetmFirebaseRemoteConfig",data);
  }


  public void facebookLogOut()
  {
    if(facebookInterface != null)
    {
      facebookInterface.LogOut();
    }
  }



  public boolean showToast(String val)
  {
    // Uses getActivity, so the toast can show before Init if Unity's current activity can be read;
    // the result is always true.
    Toast.makeText(getActivity(),val,Toast.LENGTH_SHORT).show();
    return true;
  }

  /**
   * Only the Facebook wrapper receives activity results, which its login flow needs to complete.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if(facebookInterface != null)
    {
      facebookInterface.onActivityResult(requestCode, resultCode, data);
    }



  }



  public void onResume() {

    if (facebookInterface != null) {
      facebookInterface.onResume();
    }



    if (mBillingManager!=null){
      mBillingManager.onResume();
    }

    // Runs whether or not Init has run; the lifecycle callbacks also resume Adjust for each
    // resumed activity.
    Adjust.onResume();

  }


  public void Buy(String ProductId)
  {
    if(mBillingManager!=null)
    {
      mBillingManager.Buy(ProductId);
    }
  }


  public void CheckShopPrice(String list)
  {
    // Splits on commas, for example "a,b" becomes [a, b]; a null list throws here before any
    // query.
    List<String> skuList = Arrays.asList(list.split(","));
    Log.d("gamma","CheckShopPrice");
    if (mBillingManager != null) {
      Log.d("gamma","CheckShopPrice1");
      // Asynchronous; the listener below later sends one string to Unity's SendShopPrice, e.g.
      // "a@USD@$0.99@$0.99:b@USD@$1.99@$1.99" for two products.
      mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
          new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {

              // A failed query is only logged, so Unity receives no reply.
              if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.d("gamma", "error");
                return;
              }

              // A null or empty result list also sends nothing to Unity.
              if(skuDetailsList != null&&skuDetailsList.size()>0) {
                String prices = "";
                int now = 0;
                int totalSize = skuDetailsList.size();
                for (SkuDetails skuDetails : skuDetailsList) {
                  now++;
                  String id = skuDetails.getSku();
                
                  String currencyCode = skuDetails.getPriceCurrencyCode();
                  String price = skuDetails.getPrice();
                  String originalPrice = skuDetails.getOriginalPrice();

                  // Each entry is id, currency code, price and original price joined by '@'.
                  String current = id+"@"+currencyCode+"@"+price+"@"+originalPrice;
                  // now runs from 1 to totalSize, so every entry except the last is followed by
                  // ':'.
                  if(now<totalSize) {
                    prices = prices + current + ":";
                  }
                  else {
                    prices = prices + current;
                  }
                }

                Log.d("gamma","SendShopPrice "+prices);
                if(prices != "") {

                  callUnity("SendShopPrice", prices);
                }
              }

            }
          });
    }

  }




  public void addWhatsAppGroup(String url)
  {
    // Opens the link inside the messaging app when it is installed, otherwise its store page.
    if(checkAppInstalled(_unityActivity,"com.whatsapp")) {
      Intent shareIntent = new Intent(Intent.ACTION_VIEW);
      shareIntent.setData(Uri.parse(url));
      shareIntent.setPackage("com.whatsapp");
      _unityActivity.startActivity(shareIntent);
    }
    else {
      Log.d("gamma","addWhatsAppGroup ");
      gotoStore("com.whatsapp");
    }
  }


  public void addTelegramGroup(String url)
  {
    // Same flow as addWhatsAppGroup, with the Telegram package.
    if(checkAppInstalled(_unityActivity,"org.telegram.messenger")) {
      Intent shareIntent = new Intent(Intent.ACTION_VIEW);
      shareIntent.setData(Uri.parse(url));
      shareIntent.setPackage("org.telegram.messenger");
      _unityActivity.startActivity(shareIntent);
    }
    else {
      Log.d("gamma","addTelegramGroup ");
      gotoStore("org.telegram.messenger");
    }
  }


  public void addFacebookGroup(String id)
  {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/"+id));
      _unityActivity.startActivity(intent);
    } catch(Exception e) {
      _unityActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/"+id)));
    }
  }

  public void addFacebookFan(String id)
  {
    // Same fallback pattern as addFacebookGroup, with a page URI and a web address built from a
    // fixed prefix plus the id.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+id));
      _unityActivity.startActivity(intent);
    } catch(Exception e) {
      _unityActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Game-"+id)));
    }
  }






  public  void gotoStore(String packageName) {
    String url = "market://details?id="+packageName;
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    _unityActivity.startActivity(intent);
  }

  public boolean checkAppInstalled(Context context, String pkgName) {
    // getPackageInfo throws for an absent package, and any exception at all is treated as not
    // installed.
    try {
      context.getPackageManager().getPackageInfo(pkgName, 0);
    }catch (Exception e) {
      return false;
    }
    return true;
  }


  public void purchaseSuccessful(String orderId)
  {
    if(mBillingManager != null)
    {
      // Tells the billing manager that Unity has finished with this order.
      mBillingManager.verifySuccessful(orderId);
    }
  }


  //重新查询支付
  public void CheckQueryUnCompletePurchases() {
    if (mBillingManager!=null){
      mBillingManager.CheckQueryUnCompletePurchases();
    }
  }


  public void verifyPurchase(String orderId,String receipt)
  {
    Log.d("gamma","verifyPurchase: "+orderId+":"+receipt);
    // Joins both values with '_', so "A1" and "r" reach Unity's VerifyPurchase as "A1_r".
    callUnity("VerifyPurchase",orderId+"_"+receipt);

  }

  public void setPushToken(String token)
  {
    Log.d("gamma","setPushToken: "+token);
    callUnity("SetPushToken",token);

  }


  public void consumeSuccessful(String orderId)
  {
    Log.d("gamma","consumeSuccessful: "+orderId);
    callUnity("ConsumeSuccessful",orderId);
  }

  /**
   * Tries ACTION_SEND, pinned to a known composer on some brands; any exception, such as the
   * pinned activity not existing, falls through to a plain ACTION_SENDTO mailto chooser.
   */
  public void sendEmail(String emails){
    try {
      Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"+emails));
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emails});//邮件
      intent.putExtra(Intent.EXTRA_TEXT, "We look forward to your suggestions!"); // 将要分享的文本内容
      // Uppercasing makes brand matching case-insensitive; brands not listed leave the intent
      // unpinned, so the chooser offers every handler.
      if(Build.BRAND.toUpperCase().contains("HONOR")||Build.BRAND.toUpperCase().contains("HUAWEI")||Build.BRAND.toUpperCase().contains("NUBIA"))
      {
        intent.setClassName(NORMAL_PHONE[0],NORMAL_PHONE[1]);
      }
      else if(Build.BRAND.toUpperCase().contains("XIAOMI")||Build.BRAND.toUpperCase().contains("XIAOMI"))
      {
        intent.setClassName(MIUI_PHONE[0],MIUI_PHONE[1]);
      }
      else if(Build.BRAND.toUpperCase().contains("SAMSUNG"))
      {
        intent.setClassName(SAMSUNG_PHONE[0],SAMSUNG_PHONE[1]);
      }

      _unityActivity.startActivity(Intent.createChooser(intent, "Send Email"));
    }catch (Exception e){
      // The fallback keeps the body text but sets no EXTRA_EMAIL and relies on the mailto URI for
      // the recipient.
      Uri uri = Uri.parse("mailto:"+emails);
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      intent.putExtra(Intent.EXTRA_TEXT, "We look forward to your suggestions!");
      _unityActivity.startActivity(Intent.createChooser(intent, "Send Email"));
    }

  }


  public void onPause() {

    // Billing is not paused here; only Facebook and Adjust receive the pause.
    if (facebookInterface != null) {
      facebookInterface.onPause();
    }

    Adjust.onPause();

  }

  public void onDestroy() {

    // Only the billing manager is released on destroy.
    if(mBillingManager!=null) {
      mBillingManager.onDestroy();
    }


  }

  /**
   * Firebase gets name with action, Adjust gets the adjustToken event. The device id comes from the
   * cached field, or from getDeviceId on first use.
   */
  public void logEvent(String name,String adjustToken,String action,String userId)
  {
    // The Firebase half needs a non-null name and a created firebaseInstance; the Adjust half
    // below runs in every case.
    if(name!=null&&firebaseInstance!=null)
    {
      if(action!=""&&action!=null) {
        if (!TextUtils.isEmpty(action)) {

        }
      }
      firebaseInstance.logEvent(name,action);
    }


    // Adjust.onCreate in Init must have run for this event to be tracked.
    AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
    if(deviceId==null) {
      adjustEvent.addCallbackParameter("tp_device_id", getDeviceId());
    }
    else
    {
      adjustEvent.addCallbackParameter("tp_device_id",deviceId );
    }

    // The user id is attached only when it is set.
    if(!TextUtils.isEmpty(userId)) {
      adjustEvent.addCallbackParameter("tp_user_id", userId);
    }

    Log.d("gamma","getDeviceId: "+adjustToken);

    Adjust.trackEvent(adjustEvent);
  }




  public void recordException(String title,String message,String stream)
  {
    if(firebaseInstance!=null)
    {
      firebaseInstance.recordException(title,message,stream);
    }
  }

  /**
   * Adjust may return null before it has an id, and then a fixed fallback is used. Whatever is
   * chosen is cached, and logEvent stops calling this once deviceId is set, so a cached fallback
   * stays until this method is called again directly.
   */
  public String getDeviceId()
  {
    String deviceId = getAjustId();
    if(deviceId == null)
    {
      deviceId = "12121212121212";
    }

    this.deviceId = deviceId;

    Log.d("gamma","getDeviceId: "+deviceId);
    return  deviceId;
  }

  public  String getAjustId()
  {
    return Adjust.getAdid();
  }


  public String getPushToken()
  {
    // Reads the shared Firebase singleton rather than the firebaseInstance field, so it does not
    // depend on Init having assigned that field.
    return FirebaseInstance.GetInstance().pushToken;
  }



  /**
   * Registered on the Application, so Adjust follows every activity of the app, not only the Unity
   * one; the other callbacks do nothing.
   */
  private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
      Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      Adjust.onPause();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
  }



}
