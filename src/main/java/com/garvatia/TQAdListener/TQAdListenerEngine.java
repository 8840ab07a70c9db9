package com.garvatia.TQAdListener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.TelleDor.MFMediaIDJNI.MFMediaIDJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @class
 * @ingroup TQAdListener
 * @brief Interface to native TQAdListener SDK engine
 *
 * This class gives a high-level interface to the MediaID library.
 */

public class TQAdListenerEngine extends Activity {

    public static final String VERSION = "1.1";

    private static TQAdListenerEngine instance = null;
    private Context context;
    private final List<TQAdListenerDelegate> delegates = new ArrayList<TQAdListenerDelegate>();
    
    private String apiKey;
    private String apiSecret;
    private String lastMatchId          = "";
    private long   lastMatchTime     = 0;
    private float  lastOffset       = 0;
    private boolean listening       = false;
    private String deviceUuid     = "";
    private boolean initialized     = false;
    
    private boolean syncing         = false;
    
    private boolean engineReady = false;
    
    private String customerName   = "TQAdListener";
    private String storageRoot    = "";
    private boolean sdCardMounted       = false;
    private String privateDataFolder = "";
    private String mfVersion         = "unknown";
    private String databaseFolder       = "";
    private double durationSeconds = 15.0d;
    private String durationText = "";
    
    private static String configFileName = "tqal.config";
    
    private long mediaIdLocal = 0;
    
    // auto-scheduler properties
    private long lastSyncTime = 0;


    Message message = Message.obtain();
    MFMediaIDJNI mediaIdJni;
    Handler handler;
    
    /*
     * Private constructor
     * Singleton for MediaID SDK.
     */
    private TQAdListenerEngine() {

    }

    /**
     * To get TQAdListenerEngine intance
     * TQAdListenerEngine is singleton class so you get always same instance
     * at any places.
     * 
     * @return byref TQAdListenerEngine instance
     */
    public static TQAdListenerEngine getInstance() {

        if (instance == null) {
            instance = new TQAdListenerEngine();
        }

        return instance;
    }
    
    /**
     * Add your class as delegate to listen events in TQAdListenerEngine
     * 
     * @param delegate : your class to handle delegation
     */
    public void addDelegate(TQAdListenerDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }
    
    /**
     * Initialize TQAdListenerEngine
     */
    public void initialize(final String apiKey, final String apiSecret, Context context) {        
        if (this.initialized) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_ALREADY_INITIALIZED, "The recognition engine was already initialized"));
        } else {
            this.context = context;
            this.apiKey = apiKey;
            this.apiSecret = apiSecret;
            
            String lastLibName = "";
            // initialize MediaID engine
            try {
                lastLibName = "curl";
                System.loadLibrary("curl");
                lastLibName = "mfcbr";
                System.loadLibrary("mfcbr");
            } catch (Throwable e) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not load library: " + lastLibName));
                return;
            }
            
            // Handles the recognition responses of the native engine.
            this.handler = new Handler() {
                @Override
                public final void handleMessage(final Message message) {
                    final Bundle data = message.getData();
                    final long response = data.getLong(mediaIdJni.MFJNI_RESPONSE_KEY);
                    final long errCode = data.getLong(mediaIdJni.MFJNI_ERRORNUMBER_KEY);
                    if (response != 0) {
                        final TQRecoResponse recoResponse = parseResponse(response);
                        if (recoResponse.a >= 0) {
                            if ((!recoResponse.b.equals(lastMatchId)) || recoResponse.c - lastMatchTime > 60) {
                                new StringBuilder()
                                    .append("R ").append(recoResponse.b).append(" ").append(lastMatchId);
                                    new StringBuilder().append("O ").append(recoResponse.d).append(" ").append(lastOffset);
                                    new StringBuilder().append("T ").append(recoResponse.c).append(" ").append(lastMatchTime);
                                lastMatchId = recoResponse.b;
                                lastMatchTime = recoResponse.c;
                                lastOffset = recoResponse.d;
                                final String[] params = { apiKey, apiSecret, recoResponse.b }; 
                                new TriggerFetchTask().execute(params);
                            }
                        } else {
                            notifyError(new TQInfo(TQCode.RECO_ENGINE_ERROR, "An error occured during the recognition"));
                        }
                    } else {
                        notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "An error occured during the recognition: " + mediaIdJni.GetDescription(errCode)));
                    }
                }
            };
            mediaIdJni = new MFMediaIDJNI(this.handler);
            
            // Register error callback
            try {
                mediaIdJni.RegisterErrorCallback();
            } catch (Exception e) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not register Error Callback: " + e.getMessage()));
            }
            
            // Setting storage.
            this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String status = Environment.getExternalStorageState();
            this.sdCardMounted = status.equals(Environment.MEDIA_MOUNTED);
            
            if (setupStorage() == 0) {
                this.databaseFolder = this.storageRoot+File.separator+"TQAdAMDB"+File.separator;
                
                // Preparing listener.
                this.engineReady       = false;
                this.syncing  = false;
                this.listening = false;
                this.lastMatchId   = "";
                this.lastMatchTime      = 0;
                this.lastOffset        = 0;
                this.lastSyncTime  = 0;
                
                // Use the UUID from the shared preferences or generate one
                final SharedPreferences preferences = context.getSharedPreferences("TQAdListener", Context.MODE_PRIVATE);
                this.deviceUuid = preferences.getString("uuid", "noCode");
                if (this.deviceUuid.equals("noCode")) {
                    this.deviceUuid = UUID.randomUUID().toString();
                    final SharedPreferences.Editor editor = preferences.edit(); 
                    editor.putString("uuid", this.deviceUuid);
                    editor.commit();
                }
                
                new StringBuilder().append("Using the device identifier ").append(this.deviceUuid);
                this.initialized = true;
                
                // Synchronize with the server.
                synchronize();
            }
            
        }

    }

    /**
     * Is the recognition engine ready for listening?
     */
    public boolean isEngineReady() {
        return engineReady;
    }
    
    @Override
    public void onDestroy() {
        delegates.clear();
    }

    @Override
    public void onPause() {
        boolean stop = this.listening;
        stopListening();
        this.listening = stop;
        new StringBuilder().append("onPause() ").append(this.listening);
    }

    @Override
    public void onResume() {
        synchronize();
        if ( this.listening ) {
            startListening();
        }
    }
    
    @Override
    public void onStop() {
        stopListening();
    }
        
    /**
     * Start to listen signal
     */
    public void startListening() {
        if (!initialized) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_UNINITIALIZED, "You forgot to initialize the reco engine."));
        } else if (engineReady) {
            try {
                mediaIdJni.StartListening(mediaIdLocal);
                listening = true;
                for (final TQAdListenerDelegate delegate: delegates) {
                    delegate.didStartListening();
                }
            } catch (Exception e) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_START_LISTENING_FAIL, "Could not StartListening"));
            }
        } else {
            this.listening = true;
        }
    }
    
    /**
     * Stop listening to signal
     */
    public void stopListening() {
    	if ( !this.listening ) {
    		Log.w("TQADL", "Already stopped");
    		return;
    	}
    	
        if (!initialized) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_UNINITIALIZED, "You forgot to initialize the reco engine."));
        } else {
            try {
                mediaIdJni.StopListening(mediaIdLocal);
                for (final TQAdListenerDelegate delegate: delegates) {
                    delegate.didStopListening();
                }
                this.listening = false;
            } catch (Exception e) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_STOP_LISTENING_FAIL, "Could not StopListening: " + e.getMessage()));
            }
        }
    }
    
    /*
     * Notify error to delegate
     * @param info : error message and code
     */
    private void notifyError(final TQInfo info) {
    	Log.e("TQADL", "fireOnError "+info.message);
        for (final TQAdListenerDelegate delegate: delegates) {
            delegate.didFailWithError(info);
        }
    }
  
    /**
     * Get application Context.
     */
    protected Context getContext() {
        return context;
    }
  
    /*
     * Parse the native engine response into a TQRecoResponse
     * @param handle : native response handle
     */
    private TQRecoResponse parseResponse(final long handle) {
        String responseAsString;
        // Determine if the server returned a match
        final int status = mediaIdJni.ResponseGetIDStatus(handle);
        try {
            responseAsString = mediaIdJni.ResponseGetAsString(handle);
        } catch (Exception e1) {
        	Log.e("TQADL", "Failed to get responseAsString. " + e1.getMessage());
            return new TQRecoResponse(-1);
        }
        
        // Check the error status.
        switch (status) {
            case 2: {
                // Got a proper match.
                TQRecoResponse info;
                try {
                    responseAsString = mediaIdJni.ResponseGetAsString(handle);
                } catch (Exception e) {
                    Log.e("TQADL", "Failed to get responseAsString. " + e.getMessage());
                    return new TQRecoResponse(-3);
                }
                try {
                    // Extract the information from the response.
                    final String responseId = getXmlValue(responseAsString, "AMItemID");
                    final int dot = responseId.indexOf(".");
                    final String id = (dot != -1) ? responseId.substring(0, dot) : responseId;
                    final String offsetAsString = getXmlValue(responseAsString, "SigOffset");
                    float offset;
                    try {
                        offset = Float.parseFloat(offsetAsString);
                    } catch (NumberFormatException e) {
                        Log.e("TQADL", "Failed to convert to float " + offsetAsString);
                        offset = 0.1f;
                    }
                    info = new TQRecoResponse(id, offset);
                } catch (XmlPullParserException e) {
                    Log.e("TQADL", "GetResponseInfo() Failed to parse the XML " + e.getMessage());
                    info = new TQRecoResponse(-4);
                } catch (IOException e) {
                    Log.e("TQADL", "GetResponseInfo() IOException");
                    info = new TQRecoResponse(-5);
                }
                return info;
            }
            
            case 0:
                // Got a server error.
            	Log.e("TQADL", "Unknown Server Error.\n");
                return new TQRecoResponse(-2);
                
            case 1:
                // No ID from server.
            	Log.e("TQADL", "No ID from server.\n");
                return new TQRecoResponse(2);
        }
        
        // Got an unknown status.
        Log.e("TQADL", "GetResponseInfo() Unknown status");
        return new TQRecoResponse(-6);
    }
    
    
    private int setupStorage() {
        int retval = -2;

        final String primaryStorageRoot = this.storageRoot;
        
        this.privateDataFolder = context.getFilesDir().getAbsolutePath();
        
        // set private data folder to the app's files directory
        try {
            mediaIdJni.MediaIDSetPrivateDataFolder(privateDataFolder);
        } catch (Exception e) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not set Private Data Folder: " + e.getMessage()));
            return -1;
        }
        final String secondaryStorageRoot = primaryStorageRoot+"/external_sd";
        final File secondaryStore = new File(secondaryStorageRoot);
        if (secondaryStore.exists()) {
            this.storageRoot = secondaryStorageRoot;
        }
        final File db = new File(this.storageRoot+File.separator+"TQAdAMDB");
        if ( !(db.exists() || db.mkdirs()) ) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not write on the SD card"));
        } else {
            final File config = new File(this.storageRoot+File.separator+"TQAdConfig");
            if ( !(config.exists() || config.mkdirs()) ) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not write the configuration on the SD card"));
            } else {
                try {
                    this.mfVersion = mediaIdJni.Version();
                    new StringBuilder().append("Init with version ").append(mfVersion);
                    retval = 0;
                } catch (Exception e) {
                    notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, "Could not determine the mfVersion: " + e.getMessage()));
                }
            }
        }

        return retval;
    }
    
    private long loadConfig(final String configFileName) {
        long result = 0;
        
        String configXML = "";
        
        if (configFileName.length() == 0) {
            Log.e("TQADL", "No config file specified.");
        } else {
            final String configFile = this.storageRoot+File.separator+"TQAdConfig"+File.separator+configFileName;

            // try to create ID from file, if sdcard is mounted.
            if (this.sdCardMounted) {
                long tempmfh = 0;
                try {
                    tempmfh = mediaIdJni.MediaIDCreate(configFile);
                } catch (Exception e) {
                    // empty
                }
                if (tempmfh != 0) {
                    configXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                            + "<Configuration>\n"
                            + "\t<!--WARNING>*****   DO NOT EDIT!    DOING SO WILL RENDER THIS SIGNED FILE INVALID.   *****</WARNING-->\n"
                            + "\t<!--Comments>Examplesoft Local/Continuous AUTH is not required for Trial customer SampleApp\n"
                            + "</Comments-->\n"
                            + "\t<Version>7</Version>\n"
                            + "\t<SignedValue>SIGNED_VALUE_PLACEHOLDER</SignedValue>\n"
                            + "\t<SignedVersion>1</SignedVersion>\n"
                            + "\t<AppName>SampleApp</AppName>\n"
                            + "\t<CustomerName>Examplesoft</CustomerName>\n"
                            + "\t<CustomerID>CUSTOMER_ID_PLACEHOLDER</CustomerID>\n"
                            + "\t<RawMFCCs>TRUE</RawMFCCs>\n"
                            + "\t<Duration>6</Duration>\n"
                            + "\t<ComparisonDuration>5</ComparisonDuration>\n"
                            + "\t<PrerollDuration>6</PrerollDuration>\n"
                            + "\t<FeaturesOnDisk>TRUE</FeaturesOnDisk>\n"
                            + "\t<StopOnFirst>FALSE</StopOnFirst>\n"
                            + "\t<AllowIdentifyNowLookups>FALSE</AllowIdentifyNowLookups>\n"
                            + "\t<AllowContinuousLookups>TRUE</AllowContinuousLookups>\n"
                            + "\t<DoRemoteLookups>FALSE</DoRemoteLookups>\n"
                            + "\t<AllowLocalLookups>TRUE</AllowLocalLookups>\n"
                            + "\t<SendServerControls>TRUE</SendServerControls>\n"
                            + "\t<DelayRequestSeconds>0</DelayRequestSeconds>\n"
                            + "\t<LookupOffset>0</LookupOffset>\n"
                            + "\t<ReturnMostRecent>TRUE</ReturnMostRecent>\n"
                            + "\t<AuthorizationRequired>FALSE</AuthorizationRequired>\n"
                            + "\t<AuthorizationTimeOut>60</AuthorizationTimeOut>\n"
                            + "\t<AllowedWebDomain>\n"
                            + "\t</AllowedWebDomain>\n"
                            + "\t<ServerURL>\n"
                            + "\t</ServerURL>\n"
                            + "\t<AuthorizationServerURL>none</AuthorizationServerURL>\n"
                            + "\t<UpdateServerURL>none</UpdateServerURL>\n"
                            + "\t<ReportingServerURL>none</ReportingServerURL>\n"
                            + "\t<ReportingIntervalSecs>300</ReportingIntervalSecs>\n"
                            + "\t<LookupFrequencyInSeconds>1</LookupFrequencyInSeconds>\n"
                            + "\t<SegmentSizeInUnknown>0.1</SegmentSizeInUnknown>\n"
                            + "\t<HopSizeInUnknown>0.025</HopSizeInUnknown>\n"
                            + "\t<MaxDatabaseSizeInSeconds>36000</MaxDatabaseSizeInSeconds>\n"
                            + "\t<LookupHopSize>1</LookupHopSize>\n"
                            + "\t<LookupWindow>10</LookupWindow>\n"
                            + "\t<IndexMode>Small_0</IndexMode>\n"
                            + "\t<LookupType>ClipMiddle</LookupType>\n"
                            + "\t<ListeningSource>Default</ListeningSource>\n"
                            + "\t<UseNormalization>TRUE</UseNormalization>\n"
                            + "\t<HalfPrecision>TRUE</HalfPrecision>\n"
                            + "</Configuration>";
                }

                // if the MediaID handle is still zero, then the config
                // is either invalid or does not exist.  We should store a valid default config here
                if (0 == tempmfh) {
                    // initialize config to default
                    configXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                            + "<Configuration>\n"
                            + "\t<!--WARNING>*****   DO NOT EDIT!    DOING SO WILL RENDER THIS SIGNED FILE INVALID.   *****</WARNING-->\n"
                            + "\t<!--Comments>Examplesoft Local/Continuous AUTH is not required for Trial customer SampleApp\n"
                            + "</Comments-->\n"
                            + "\t<Version>7</Version>\n"
                            + "\t<SignedValue>SIGNED_VALUE_PLACEHOLDER</SignedValue>\n"
                            + "\t<SignedVersion>1</SignedVersion>\n"
                            + "\t<AppName>SampleApp</AppName>\n"
                            + "\t<CustomerName>Examplesoft</CustomerName>\n"
                            + "\t<CustomerID>CUSTOMER_ID_PLACEHOLDER</CustomerID>\n"
                            + "\t<RawMFCCs>TRUE</RawMFCCs>\n"
                            + "\t<Duration>6</Duration>\n"
                            + "\t<ComparisonDuration>5</ComparisonDuration>\n"
                            + "\t<PrerollDuration>6</PrerollDuration>\n"
                            + "\t<FeaturesOnDisk>TRUE</FeaturesOnDisk>\n"
                            + "\t<StopOnFirst>FALSE</StopOnFirst>\n"
                            + "\t<AllowIdentifyNowLookups>FALSE</AllowIdentifyNowLookups>\n"
                            + "\t<AllowContinuousLookups>TRUE</AllowContinuousLookups>\n"
                            + "\t<DoRemoteLookups>FALSE</DoRemoteLookups>\n"
                            + "\t<AllowLocalLookups>TRUE</AllowLocalLookups>\n"
                            + "\t<SendServerControls>TRUE</SendServerControls>\n"
                            + "\t<DelayRequestSeconds>0</DelayRequestSeconds>\n"
                            + "\t<LookupOffset>0</LookupOffset>\n"
                            + "\t<ReturnMostRecent>TRUE</ReturnMostRecent>\n"
                            + "\t<AuthorizationRequired>FALSE</AuthorizationRequired>\n"
                            + "\t<AuthorizationTimeOut>60</AuthorizationTimeOut>\n"
                            + "\t<AllowedWebDomain>\n"
                            + "\t</AllowedWebDomain>\n"
                            + "\t<ServerURL>\n"
                            + "\t</ServerURL>\n"
                            + "\t<AuthorizationServerURL>none</AuthorizationServerURL>\n"
                            + "\t<UpdateServerURL>none</UpdateServerURL>\n"
                            + "\t<ReportingServerURL>none</ReportingServerURL>\n"
                            + "\t<ReportingIntervalSecs>300</ReportingIntervalSecs>\n"
                            + "\t<LookupFrequencyInSeconds>1</LookupFrequencyInSeconds>\n"
                            + "\t<SegmentSizeInUnknown>0.1</SegmentSizeInUnknown>\n"
                            + "\t<HopSizeInUnknown>0.025</HopSizeInUnknown>\n"
                            + "\t<MaxDatabaseSizeInSeconds>36000</MaxDatabaseSizeInSeconds>\n"
                            + "\t<LookupHopSize>1</LookupHopSize>\n"
                            + "\t<LookupWindow>10</LookupWindow>\n"
                            + "\t<IndexMode>Small_0</IndexMode>\n"
                            + "\t<LookupType>ClipMiddle</LookupType>\n"
                            + "\t<ListeningSource>Default</ListeningSource>\n"
                            + "\t<UseNormalization>TRUE</UseNormalization>\n"
                            + "\t<HalfPrecision>TRUE</HalfPrecision>\n"
                            + "</Configuration>";
                    //store the default config
                    if (this.sdCardMounted) {
                        try {
                            final File file = new File(configFile);
                            final FileOutputStream out = new FileOutputStream(file);
                            try {
                                out.write(configXML.getBytes());
                            } finally {
                                out.close();
                            }
                        } catch (IOException e) {
                            Log.e("TQADL", "Can't write config to sdCard: " + e.toString());
                        }
                    } else {
                        Log.e("TQADL", "Cannot write the config file, no SD card");
                    }
                    // create the handle from the newly stored config
                    if (this.sdCardMounted) {
                        try {
                            tempmfh = mediaIdJni.MediaIDCreate(configFile);
                        } catch (Exception e) {
                            Log.e("TQADL", "Failed to init mediaID from file. " + e.getMessage());
                            tempmfh = 0;
                        }
                    }
                    // if we still couldn't create it from the file, create it from the XML string
                    if (0 == tempmfh) {
                        try {
                            tempmfh = mediaIdJni.MediaIDCreateUsingXMLString(configXML);
                        } catch (Exception e) {
                            Log.e("TQADL", "Failed to init mediaID from Assets. " + e.getMessage());
                            return result;
                        }
                    }
                }

                // extract customer name and duration
                try {
                    this.customerName = getXmlValue(configXML, "CustomerName");
                    new StringBuilder().append("Init with customer ").append(customerName);
                    this.durationText = getXmlValue(configXML, "Duration");
                    this.durationSeconds = Double.parseDouble(durationText);
                    if ((this.durationSeconds < 1) || (this.durationSeconds > 600)) {
                        this.durationSeconds = 15.0;
                        this.durationText = String.format("%1.1f", durationSeconds);
                    }
                    result = tempmfh;
                } catch (Exception e) {
                    Log.e("TQADL", "Failed to parse configuration file: " + e.toString());
                    this.durationSeconds = 15.0;
                    this.durationText = String.format("%1.1f", durationSeconds);
                }
            } else {
                Log.e("TQADL", "No SD card");
            }
            
        }
        return result;
    }
    
    /**
     * Load the AMDB files from the specified folder on this device into the
     * local database of this MediaID handle.
     */
    private int loadDatabases(final List<String> names) {
        int retval = 1;
            
        if (names.size() != 0) {
            boolean ok = true;
            for (final String name : names) {
                try {
                    mediaIdJni.AddFileToLocalDatabase(mediaIdLocal, databaseFolder+name);
                } catch (Exception e) {
                    Log.e("TQADL", "Could not add database to the database "+name+" ; "+e.getMessage());
                    final File file = new File(databaseFolder+name);
                    file.delete();
                    ok = false;
                }
            }
            if (!ok) {
                Log.e("TQADL", "Some files could not be loaded");
                retval = -2;
            } else {
                retval = 0;
            }
        }
        return retval;
    }

    private static String getXmlValue(final String xml, final String sought) throws XmlPullParserException, IOException {
        final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        final XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        String tag = "";
        String result = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (eventType == XmlPullParser.TEXT) {
                final String text = parser.getText();
                if (sought.equals(tag)) {
                    result = text;
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }

    private void synchronize() {
        
        if ((this.databaseFolder.length() == 0) || (!initialized)) {
            notifyError(new TQInfo(TQCode.RECO_ENGINE_UNINITIALIZED, "You forgot to initialize the reco engine, cannot synchronize."));
        } else {
            
            // auto-scheduler: resynchronize at most once every 15 minutes
            final long current = System.currentTimeMillis()/1000L;
            final long duration = current - this.lastSyncTime;
            if (this.syncing || (duration <= 900)) {
                return;
            }
            
            this.engineReady = false;
            
            // auto-load the standard configuration file
            this.mediaIdLocal = loadConfig(configFileName);
            new StringBuilder().append("mMediaIDLocal: ").append(mediaIdLocal);
            if (this.mediaIdLocal == 0) {
                notifyError(new TQInfo(TQCode.RECO_ENGINE_INIT_FAIL, String.format("The configuration file %s could not be loaded before the synchroniszation.", configFileName)));
            } else {
            	
        		final String[] params = { this.apiKey, this.apiSecret, this.deviceUuid, this.databaseFolder };
    			new DatabaseSyncTask().execute(params);
            }
        }
    }
    
	final class DatabaseSyncTask extends AsyncTask<Object, Void, Object> {
		Context context;
		int descriptorCount = 0;
	    
		DatabaseSyncTask() {}
		
		@Override protected final void onPreExecute() {
			this.context = getContext();
			syncing = true;
		}
		
		@Override protected final Object doInBackground(final Object... params) {
			assert(params.length == 4);
			final String url = (String)params[3]; 
			final TQInfo info = TQAMDBmanager.a(url, (String)params[0], (String)params[1]);
			if(info.code == TQCode.NO_ERROR) {
			    final int retval = loadDatabases(TQAMDBmanager.a(databaseFolder));
			    descriptorCount = TQAMDBmanager.a(url).size(); 
                if (retval < 0) {
                    return new TQInfo(TQCode.DBM_FILESYSTEM_ERROR1, "Failed to load some of the AMDB files.");
                }
			}
			return info;
		}
		
		@Override protected final void onPostExecute(final Object result) {
			final TQInfo info = (TQInfo)result;
			syncing = false;
			
			if ( info.code == TQCode.NO_ERROR ) {
				for(final TQAdListenerDelegate delegate : delegates) {
					delegate.didUpdateDatabase();
				}
				engineReady = true;
				lastSyncTime = System.currentTimeMillis()/1000;
			} else {
				for (final TQAdListenerDelegate delegate: delegates) {
					delegate.didFailWithError(info);
				}
				if (descriptorCount > 0) {
					engineReady = true;
					for(final TQAdListenerDelegate delegate : delegates) {
						delegate.didUpdateDatabase();
					}
				}
			}
			
			if ((descriptorCount == 0) && (info.code != TQCode.DBM_NO_CONTENTS)) {
				for(final TQAdListenerDelegate delegate : delegates) {
					delegate.didFailWithError(new TQInfo(TQCode.DBM_NO_DB_FILE, "None of the descriptors could be downloaded or written or loaded.."));
				}
			}
			
            if (engineReady) {
                try {
                    mediaIdJni.RegisterIDResponseCallback(mediaIdLocal);
                } catch (Exception e) {
                    notifyError(new TQInfo(TQCode.RECO_ENGINE_START_LISTENING_FAIL, "Could not mfRegisterCallback: " + e.getMessage()));
                    return;
                }
                if (listening) {
                    startListening();
                }
                
        		final String[] paramsStats = { apiKey, apiSecret, deviceUuid }; 
    			new InitStatsTask().execute(paramsStats);
            }
		}
	}
  	
	final class TriggerFetchTask extends AsyncTask<Object, Void, Object> {
	
		public TriggerFetchTask() {}
		
		@Override protected final Object doInBackground(final Object... params) {
			assert(params.length == 3);
			final String url = "https://mars.vendor.example/MARS-API/api/context/triggers/"+(String)params[2]; 
			final TQInfo info = MarsApi.apiGET((String)params[0], (String)params[1], url);
			return info;
		}
		
		@Override protected final void onPostExecute(final Object result) {
			final TQInfo info = (TQInfo)result;
			if ( info.code == TQCode.NO_ERROR ) {
				final TQTrigger trigger = new TQTrigger(info.message);
				for(final TQAdListenerDelegate delegate : delegates) {
					delegate.didDetectAd(trigger);
				}
				
        		final String[] paramsStats = { apiKey, apiSecret, trigger.getIdentifier(), deviceUuid };  
    			new TriggerStatsTask().execute(paramsStats);
			} else {
                for (final TQAdListenerDelegate delegate: delegates) {
                    delegate.didFailWithError(info);
                }
			}
		}
	}

	final class TriggerStatsTask extends AsyncTask<Object, Void, Object> {
		
		public TriggerStatsTask() {}
		
		@Override protected final Object doInBackground(final Object... params) {
			return sendTriggerStats((String[])params);
		}
		
		@Override protected final void onPostExecute(final Object result) {
			final TQInfo info = (TQInfo)result;
			
			if ( info.code != TQCode.NO_ERROR ) {
				Log.w("TQADL", "Failed to send stats.");
			}
		}

		private TQInfo sendTriggerStats(final String... params) {
			assert(params.length == 4);
			final JSONObject json = new JSONObject();
			
			ApplicationInfo applicationInformation;
            final PackageManager packageManager = context.getPackageManager();
            try {
                applicationInformation = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
            	applicationInformation = null;
            }
            final String app = (String) ((applicationInformation != null) ? packageManager.getApplicationLabel(applicationInformation) : "unknown");
        
			final String deviceName = Devices.getDeviceName();
			final String model = (deviceName != null) ? deviceName: "unknown";  
			
			try {
				json.put("type", "triggerid");
				json.put("value", params[2]);
				json.put("platform", "android");
				json.put("device", params[3]);
				json.put("app", app);
				json.put("model", model);
				json.put("version", VERSION);
			} catch (JSONException e) {}
			
			return MarsApi.apiPOST((String)params[0], (String)params[1], "https://mars.vendor.example/MARS-API/api/stats/", json.toString());
		}
	}

    /**
     * Send the info needed for the analytics.
     */
	final class InitStatsTask extends AsyncTask<Object, Void, Object> {
		
		public InitStatsTask() {}
		
		@Override protected final Object doInBackground(final Object... params) {
			return sendInitStats((String[])params);
		}
		
		@Override protected final void onPostExecute(final Object result) {
			final TQInfo info = (TQInfo)result;
			
			if ( info.code != TQCode.NO_ERROR ) {
				Log.w("TQADL", "Failed to send the init stats.");
			}
		}

		private TQInfo sendInitStats(final String... params) {
            assert(params.length == 3);
			final JSONObject json = new JSONObject();
			
			ApplicationInfo applicationInformation;
            final PackageManager packageManager = context.getPackageManager();
            try {
                applicationInformation = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
            	applicationInformation = null;
            }
            final String app = (String) ((applicationInformation != null) ? packageManager.getApplicationLabel(applicationInformation) : "unknown");
            
			final String deviceName = Devices.getDeviceName();
			final String model = (deviceName != null) ? deviceName: "unknown";  
			
			try {
				json.put("type", "context");
				json.put("platform", "android");
				json.put("device", params[2]);
				json.put("app", app);
				json.put("model", model);
				json.put("version", VERSION);
			} catch (JSONException e) {}
			
			return MarsApi.apiPOST((String)params[0], (String)params[1], "https://mars.vendor.example/MARS-API/api/stats/", json.toString());
		}
	}
}
