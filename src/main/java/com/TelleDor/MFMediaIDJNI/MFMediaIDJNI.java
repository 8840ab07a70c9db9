package com.TelleDor.MFMediaIDJNI;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Static recorder state is shared by every instance, but each instance keeps its own listener
 * count. CallBack, ErrorCallBack and StatusCallBack are static and post to the one static handler.
 */
public class MFMediaIDJNI extends Exception {

	/*
	 *	Private fields
	 */
    private static AudioRecord audioRecord = null;					// Instance to use for listening
    /**
     * Sample rate tried first. startAudioRecording resets it to 44100 on each new recorder and
     * falls back to 8000 Hz. The recording thread passes it to the native side as a float.
     */
    private static int sampleRate = 44100;							// initial sample rate to try
    /**
     * Minimum recorder buffer in bytes. The recorder is built with 16 times this and each read
     * uses 4 times this. For example, 4096 gives a 65536-byte recorder buffer and 16384-byte reads
     * (8192 mono 16-bit samples, about 186 ms at 44100 Hz).
     */
    private static int bufferSize = 0;								// buffer size to use (passed back from getMinBufferSize)
    /**
     * Set true by startAudioRecording before the thread starts, and set false by the thread only
     * after audioRecord.stop(). stopRecording polls it to know when the thread has finished.
     */
    private static volatile boolean recording = false;						// true if currently recording
    /**
     * startAudioRecording resets this to 0 before each recording thread starts. IdentifyNow treats
     * any non-zero value as a failed recording.
     */
    private static volatile long recordingError = 0;							// set to != 0 if the recording thread had an error in mfListenToSamplesInternal
    private static Thread recordingThread = null;					// does the work of audio recording
    /**
     * The recording thread clears this again when it exits, so the next thread started does not
     * stop at once.
     */
    private static volatile boolean stopRequested = false;					// set to true to make recording thread stop
    
    /*
     *	Public constants for MediaID statuses and error conditions / responses
     */
    public int MF_16BIT_SIGNED_LINEAR_PCM			= 0;
    
    public int MF_MEDIAID_RESPONSE_UNKNOWN			= 0;
    public int MF_MEDIAID_RESPONSE_NOT_FOUND      	= 1;
    public int MF_MEDIAID_RESPONSE_FOUND	    	= 2;

    public int MF_MEDIAID_STATUS_UNKNOWN			=	0;
    public int MF_MEDIAID_NOW_INITIALIZED			=	1;
    public int MF_MEDIAID_DB_NOW_LOADED				=	2;
    public int MF_MEDIAID_NOW_LISTENING				=	3;
    public int MF_MEDIAID_NOW_STOPPED_LISTENING		=	4;
    public int MF_MEDIAID_IDENTIFIED_NOW			=	5;
    public int MF_MEDIAID_IS_DESTROYED				=	6;

    /*
     * Bundle keys used by the callbacks
     */
    public String MFJNI_RESPONSE_KEY			 	=	"Response";
    /**
     * These keys must stay equal to the literal keys the static callbacks put into each Bundle.
     * Every message also carries "MediaID". The handler can tell the message kind only by whether
     * it holds Response, ErrorNumber or StatusCode.
     */
    public String MFJNI_MEDIAID_KEY					=	"MediaID";
    public String MFJNI_ERRORNUMBER_KEY			 	=	"ErrorNumber";
    public String MFJNI_STATUSCODE_KEY			 	=	"StatusCode";

    /*
     *	Private members
     */
    static Handler handler;
    
    /**
     * The MediaID is recorded only when the count goes from 0 to 1, and cleared when StopListening
     * brings the count back to 0.
     */
    private long listeningMediaId = 0;
    private long listenerCount = 0;
    /**
     * The native methods
     */
    private native String mfVersion();	// C - Get library version
    private native int mfInterfaceVersion();	// C - Get interface version
    private native long mfMediaIDSetPrivateDataFolder(String dataFolder);	// C - Set folder for MediaID database(s)
    private native long mfMediaIDCreate(String url);	// C - Create a mfMediaID object and load a configuration from a url
    private native long mfMediaIDCreateUsingXMLString(String xml);// C - Create a mfMediaID object using the XML config specified in a string
    private native long mfMediaIDCreateUsingLicenseKey(String licensekey);	// C - Create a mfMediaID object using the License key specified in a string
    private native int mfMediaIDDestroy(long mediaId);  // C - Destroy a mediaID
    
    private native long mfIdentifySamples(long mediaId, byte[] AudioBuffer, int bufferLen, float sampleRate, int channels, int sampleType, String queryDescription);	// C - Identify samples
    private native long mfGenerateRequestFromSamples(long mediaId, byte[] AudioBuffer, int bufferLen, float sampleRate, int channels, int sampleType, String queryDescription);	// C - Generate a media ID request from samples to post later
    private native int mfRequestDestroy(long requestId);	// C - Destroys a Media ID request object
    
    private native long mfIdentifyFile(long mediaId, String filePath, String filePathHint);    // C - Identify a file
    private native long mfGenerateRequest(long mediaId, String filePath, String filePathHint);	// C - Generate a media ID request from a file to post later
    private native String mfRequestGetAsString(long requestId);	// C - Returns a request as a string
    private native long mfRequestCreateUsingString(String request);	// C - Generates a Request object using the supplied string.
    private native long mfPostRequest(long mediaId, long requestId);	// C - Post a Media ID request and return the response.
    private native int mfResponseGetIDStatus(long responseId);	// C - Gets only the ID Status code for the response.
    private native String mfResponseGetAsString(long responseId);	// C - Returns a Media ID response as a string
    private native int mfResponseDestroy(long responseId);	// C - Destroys a Media ID response object
    private native double mfGetAnalysisTime(long responseId);	// C - Get an analysis time for a MediaID response
    private native double mfGetRequestAndResponseTime(long responseId);	// C - Get a round trip time from request to response for a MediaID response.
    
    private native long mfRegisterIDResponseCallback(long callbackObject);	// C - Register a callback to receive matched items
    private native long mfRegisterErrorCallback();	// C - Register a callback to receive error information
    private native long mfRegisterStatusCallback(long callbackObject);	// C - Register a callback to receive match status information
    
    private native long mfLoadDatabaseFromFile(long mediaId, String path);	// C - Load a compiled fingerprint database
    private native long mfAddFileToLocalDatabase(long mediaId, String path);	// C - Add a file's samples to local database

    private native long mfStartListening(long mediaId);  // C - Make the library begin listening for audio samples to identify
    private native long mfStopListening(long mediaId);  // C - Make the library cease listening for audio samples to identify.
    private native long mfIdentifyNow(long mediaId);    // C - Explicitly identify currently supplied audio samples immediately
    
    /**
     * Fed only by the recording thread. External callers hand in samples through ListenToSamples
     * instead.
     */
    private native long mfListenToSamplesInternal(byte[] AudioBuffer, int bufferLen, float sampleRate, int channels, int sampleType);    // C - Hand recorded samples to the library
    
    private native long mfListenToSamples(byte[] AudioBuffer, int bufferLen, float sampleRate, int channels, int sampleType);    // C - Hand samples to the library
    
    private native String mfGetDescription(long mediaId);	// C - Get a description of the mfMediaID API instance
    
    public native long mfTestCallback(long mediaID, long responseID);
            
    /*
     * Constructors
     */
    
    public MFMediaIDJNI() {
    }
    
    // this constructor gets a handler and then we use it to do the callback with
    public MFMediaIDJNI(Handler callbackHandler) {
    	// handler is static, so this replaces the target for callbacks of all instances. The
    	// no-argument constructor leaves it as it was, which may still be null.
    	handler = callbackHandler;
    }
    
    /**
     * Each callback builds a fresh Bundle and sends it to the static handler. It sets no what code
     * on the Message.
     */
    public static void CallBack (long MediaID, long Response) {

    	// Create a Bundle of data to send back to Java
    	Bundle bundle = new Bundle();
    	// put the response into the bundle
    	bundle.putLong("Response",Response);
    	bundle.putLong("MediaID",MediaID);

        // Create a Java msg object to send back
        Message msg = Message.obtain();
        // put the bundle we created into the message
        msg.setData(bundle);
        // set the target to "handler" so the java-side registered handler gets the msg
        msg.setTarget(handler);
        // now send the message to "handler"
        msg.sendToTarget();
    }

    public static void ErrorCallBack (long ErrorNumber, long MediaID) {

    	// Create a Bundle of data to send back to Java
    	Bundle bundle = new Bundle();
    	// put the error number into the bundle
    	bundle.putLong("ErrorNumber",ErrorNumber);
    	bundle.putLong("MediaID",MediaID);

        // Create a Java msg object to send back
        Message msg = Message.obtain();
        // put the bundle we created into the message
        msg.setData(bundle);
        // set the target to "handler" so the java-side registered handler gets the msg
        msg.setTarget(handler);
        // now send the message to "handler"
        msg.sendToTarget();
    }

    public static void StatusCallBack (long StatusCode, long MediaID) {

    	// Create a Bundle of data to send back to Java
    	Bundle bundle = new Bundle();
    	// put the status code into the bundle
    	bundle.putLong("StatusCode",StatusCode);
    	bundle.putLong("MediaID",MediaID);

       // Create a Java msg object to send back
       Message msg = Message.obtain();
       // put the bundle we created into the message
       msg.setData(bundle);
       // set the target to "handler" so the java-side registered handler gets the msg
       msg.setTarget(handler);
       // now send the message to "handler"
       msg.sendToTarget();
    }
    
    /*
     *	Name: Version
     *
     *	Inputs: none
     *
     *	Returns: String - version string of MF MediaID (from C)
     *
     *	Description: returns the version string of the native API
     *			
     */
    public String Version()
    {
    	return mfVersion();
    }
    
    public int InterfaceVersion()
    {
    	return mfInterfaceVersion();
    }
    
    /*
     *	Name: MediaIDCreate
     *
     *	Inputs: String URL - the URL of the configuration file to load
     *
     *	Returns: long - a pointer (as a long)
     *
     *	Description: loads a MediaID configuration from a URL (String) and returns a pointer to it
     *
     */
    public long MediaIDCreate(String URL)
    {
    	return mfMediaIDCreate(URL);
    }
    
    /*
     * Name: MediaIDSetPrivateDataFolder
     *
     *	Inputs: String Path - the path to configure this library to use for accessing fingerprint database files
     *
     *	Returns: long (result of the native call)
     *
     *	Description: Set private data folder to access local database fingerprint file(s).
     *
     */
    public long MediaIDSetPrivateDataFolder(String Path)
    {
    	return mfMediaIDSetPrivateDataFolder(Path);
    }
    
    /*
     *	Name: MediaIDCreateUsingXMLString
     *
     *	Inputs: String XML that contains the document
     *
     *	Returns: long to a MediaID object
     *
     *	Description: uses a String as an in-memory XML document and loads a MediaID object from it
     */
    public long MediaIDCreateUsingXMLString(String XML)
    {
        return mfMediaIDCreateUsingXMLString(XML);
    }

    /*
     *	Name: MediaIDCreateUsingLicenseKey
     *
     *	Inputs: String Licensekey
     *
     *	Returns: long - a pointer (as a long)
     *
     *	Description: obtains a MediaID object licensed with a supplied license key
     */
    public long MediaIDCreateUsingLicenseKey(String licenseKey)
    {
        return mfMediaIDCreateUsingLicenseKey(licenseKey);
    }
    
    /*
     *	Name: MediaIDDestroy
     *
     *	Inputs: long MediaID - pointer to a C mfMediaId object
     *
     *	Returns: int (result of the native call)
     *
     *	Description: destroys a mediaID
     *
     *  	Note: Java doesn't support destructors, so you should always manually call this!!
     */
    public int MediaIDDestroy(long MediaID)
    {
    	return mfMediaIDDestroy(MediaID);
    }
    
    /*
     *	Name: IdentifySamples
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			byte[] Buffer - buffer that contains the audio samples
     *			int BufferLength - the length of the sample buffer
     *			float fSampleRate - the sample rate in Hz (e.g., 44100.0 for CD audio)
     *			int NumberOfChannels - the number of audio channels (e.g., 2 for stereo)
     *			int Format - indicates type of audio samples; e.g., 16-bit signed integer PCM, etc.
     *			String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: identifies audio samples to determine what they are.
     */
    public long IdentifySamples(
    						long MediaID,
    						byte[] Buffer,
    						int BufferLength,
    						float fSampleRate,
    						int NumberOfChannels,
    						int Format,
    						String queryDescription)
    {
    	return mfIdentifySamples(MediaID,Buffer, BufferLength,(float)fSampleRate,NumberOfChannels,Format,queryDescription);
    }
    
    /*
     *	Name: GenerateAndPostRequestFromSamples
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			byte[] Buffer - buffer that contains the audio samples
     *			int BufferLength - the length of the sample buffer
     *			float fSampleRate - the sample rate in Hz (e.g., 44100.0 for CD audio)
     *			int NumberOfChannels - the number of audio channels (e.g., 2 for stereo)
     *			int Format - indicates type of audio samples; e.g., 16-bit signed integer PCM, etc.
     *			String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: same as IdentifySamples().
     *
     * @deprecated Update to IdentifySamples() instead
     */
    @Deprecated
    public long GenerateAndPostRequestFromSamples(
    						long MediaID,
    						byte[] Buffer,
    						int BufferLength,
    						float fSampleRate,
    						int NumberOfChannels,
    						int Format,
    						String queryDescription)
    {
    	return mfIdentifySamples(MediaID,Buffer, BufferLength,(float)fSampleRate,NumberOfChannels,Format,queryDescription);
    }
       
    /*
     *	Name: GenerateRequestFromSamples
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			byte[] Buffer - buffer that contains the audio samples
     *			int BufferLength - the length of the sample buffer
     *			float fSampleRate - the sample rate in Hz (e.g., 44100.0 for CD audio)
     *			int NumberOfChannels - the number of audio channels (e.g., 2 for stereo)
     *			int Format - indicates type of audio samples; e.g., 16-bit signed integer PCM, etc.
     *			String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: generates a fingerprint request from audio samples located in memory,
     *	which can be posted later to make queries.
     */
    public long GenerateRequestFromSamples(
    						long MediaID,
    						byte[] Buffer,
    						int BufferLength,
    						float fSampleRate,
    						int NumberOfChannels,
    						int Format,
    						String queryDescription)
    {
    	return mfGenerateRequestFromSamples(MediaID,Buffer, BufferLength,(float)fSampleRate,NumberOfChannels,Format,queryDescription);
    }
    
    public int RequestDestroy(long FPRequestId)
    {
    	return mfRequestDestroy(FPRequestId);
    }
    
    /*
     *	Name: IdentifyFile
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			String AudioFilePath - path to media file to match
     *			String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: identifies a media file.
     */
    public long IdentifyFile(long MediaID,String AudioFilePath,String queryDescription)
    {
    	// queryDescription goes into the native filePathHint argument.
    	return mfIdentifyFile(MediaID,AudioFilePath, queryDescription);
    }
    
    /*
     *	Name: GenerateAndPostRequest
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			String AudioFilePath - path to audio file to match
     *			String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: same as IdentifyFile().
     *
     *@deprecated Update to IdentifyFile() instead of using this deprecated method
     */
    @Deprecated
    public long GenerateAndPostRequest(long MediaID,String AudioFilePath, String queryDescription)
    {
    	return mfIdentifyFile(MediaID,AudioFilePath, queryDescription);
    }
    
    /*
     *	Name: GenerateRequest
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			String AudioFilePath - path to audio file to match
     *          String queryDescription - an optional description for the query
     *
     *	Returns: long (result of the native call)
     *
     *	Description: generates a fingerprint request from an audio file located in local storage,
     *	which can be posted later.
     */
    public long GenerateRequest(long MediaID,String AudioFilePath, String queryDescription)
    {
    	return mfGenerateRequest(MediaID,AudioFilePath, queryDescription);
    }
    
    public String RequestGetAsString(long requestId)
    {
    	return mfRequestGetAsString(requestId);
    }
    
    public long RequestCreateUsingString(String xmlQuery)
    {
    	return mfRequestCreateUsingString(xmlQuery);
    }
    
    /*
     *	Name: PostRequest
     *
     *	Inputs: 	long MediaID - pointer to C mfMediaID object in memory
     *			long requestId - pointer to a request object in memory
     *
     *	Returns: long (result of the native call)
     *
     *	Description: posts the given request.
     *
     */
    public long PostRequest(long MediaID, long requestId)
    {
    	return mfPostRequest(MediaID, requestId);
    }
    
    /*
     *	Name: ResponseGetIDStatus
     *
     *	Inputs:	long responseId - pointer to a response object
     *
     *  Returns: int - the ID Status code.
     *
     *	Description: returns only the ID Status code for the response.
     *
     */
    public int ResponseGetIDStatus(long responseId)
    {
    	return mfResponseGetIDStatus(responseId);
    }
    
    /*
     *	Name: ResponseGetAsString
     *
     *	Inputs:	long mediaIDResponse - pointer to a response object
     *
     *	Returns: String form of the response
     *
     *	Description: returns the query response as a string.
     *
     */
    public String ResponseGetAsString(long mediaIDResponse)
    {
    	return mfResponseGetAsString(mediaIDResponse);
    }

    public int ResponseDestroy(long responseId)
    {
    	return mfResponseDestroy(responseId);
    }

    public double GetAnalysisTime(long responseId)
    {
    	return mfGetAnalysisTime(responseId);
    }
    
    public double GetRequestAndResponseTime(long responseId)
    {
    	return mfGetRequestAndResponseTime(responseId);
    }
    
    /*
     *	Name: RegisterIDResponseCallback (or RegisterCallback)
     *
     *	Inputs:	callback to call for id responses
     *
     *	Returns: long (result of the native call)
     *
     *	Description: this is used to register a callback for id responses.
     *			Use the RegisterErrorCallback() method to register an error callback.
     *
     */
    public long RegisterIDResponseCallback(long callback)
    {
    	return mfRegisterIDResponseCallback(callback);
    }

    @Deprecated
    public long RegisterCallback(long callback)
    {
    	return mfRegisterIDResponseCallback(callback);
    }

    public long RegisterErrorCallback()
    {
    	return mfRegisterErrorCallback();
    }

    public long RegisterStatusCallback(long callback)
    {
    	return mfRegisterStatusCallback(callback);
    }
    
    public long LoadDatabaseFromURL(long mMediaId, String url)
    {
    	// Despite the name, this calls the file loader and passes url as the path. SetDatabase and
    	// LoadDatabaseFromFile make the same call.
    	return mfLoadDatabaseFromFile(mMediaId, url);
    }

    public long AddFileToLocalDatabase(long mMediaId, String fileUrl)
    {
    	return mfAddFileToLocalDatabase(mMediaId, fileUrl);
    }

    /**
     * Loads a fingerprint database for the given MediaID.
     *
     * @param databaseURL The path to the database that should be loaded.
     * @deprecated update to LoadDatabaseFromURL() instead
     */
    @Deprecated
    public long SetDatabase(long mMediaId, String databaseURL) {
    	return mfLoadDatabaseFromFile(mMediaId, databaseURL);
    }
    
    /**
     * Loads a fingerprint database for the given MediaID.
     *
     * @param mMediaId Specified Media ID that will have its database loaded.
     * @param url The location of the database to use.
     * @deprecated update to LoadDatabaseFromURL() instead
     */
    @Deprecated
    public long LoadDatabaseFromFile(long mMediaId, String url) {
    	return mfLoadDatabaseFromFile(mMediaId, url);
    }
    
    public long ListenToSamples(byte[] Buffer, int bufferLen, float fSampleRate, int channels, int sampleType)
    {
    	// Goes to mfListenToSamples, not the internal entry the recording thread uses.
    	return mfListenToSamples(Buffer, bufferLen, (float) fSampleRate, channels, sampleType);
    }
    
    // get the diagnostic string for this mediaID
    public String GetDescription(long mediaID)
    {
    	return mfGetDescription(mediaID);
    }
    
    /*
     * Name: StartListening
     * 
     * Inputs:    long MediaID - pointer to a mediaID object in C memory
     * 
     * Returns:    long - 0; throws if the audio recorder could not be initialized
     * 
     * Description: tells the C-core to start listening for audio samples to identify
     * 
     */
    public long StartListening(long MediaID) throws Exception
    {
    	long result = 0;
    	
    	// keep track of # of listeners and which MediaID is listening
    	if (listenerCount == 0)
    	{
    		// Only the first caller's MediaID is stored. Later callers just raise the count.
    		listeningMediaId = MediaID;
    		listenerCount = 1;
    	}
    	else
    	{
    		listenerCount++;
    	}
    	
    	// The microphone is started only if the native start returned 0. Both a native failure and
    	// a recorder failure throw the same exception, so a normal return is always 0.
    	result = mfStartListening(MediaID);
    	
    	// if the C-core succeeded, initialize the mic/audio capture
    	if (result == 0)
    	{
    		result = startAudioRecording();
    		if (result != 0)
    			mfStopListening(MediaID);
    	}
    	
        if (result != 0)
        {
            listenerCount--;
            if (listenerCount == 0)
                listeningMediaId = 0;
            throw new Exception("Could not initialize Audio Recorder.");
        }
        
        return result;
    }
    
    /*
     * Name: StopListening
     * 
     * Inputs:    long MediaID - pointer to a mediaID object in C memory
     * 
     * Returns: long - result of the native call, or 0 if the native call threw.
     * 
     * Description: tells the C-core to stop listening for audio samples to identify.
     * 			Local recording only stops when the last listener stops.
     * 
     */
    public long StopListening(long MediaID)
    {
    	long result = 0;
    	
    	// If the native stop throws, the count is left unchanged, recording keeps running and 0 is
    	// returned.
    	try {
    		result = mfStopListening(MediaID);
    	} catch (Exception e) {
    		// nothing to stop
    		return 0;
    	}
    	
    	if (listenerCount > 0)
    		listenerCount--;
    	
    	// When the last listener stops, the stored MediaID is cleared and the shared recorder is
    	// stopped and released.
    	if (listenerCount == 0)
    		listeningMediaId = 0;
    	
    	// only stop recording locally if no one is listening
    	if (listenerCount == 0)
    		stopRecording();

    	return result;
    }
    
    /*
     * Name: IdentifyNow
     * 
     * Inputs: long MediaID - pointer to a mediaID object in C memory
     * 
     * Returns: long - result of the native call.
     * 
     * Description: Identifies the audio samples currently supplied, recording temporarily if not already recording.
     */
    public long IdentifyNow(long MediaID) throws Exception
    {
    	long result = 0;

    	// if the recording thread had an error, we need to make sure we clean up
    	if (recordingError != 0) {
    		// A recording-thread failure drops all listening state, including the listener count,
    		// before throwing. Listening has to be started again afterwards.
    		stopRecording();
    		listenerCount = 0;
    		listeningMediaId = 0;

    		throw new Exception("Recording thread had a failure.");
    	}
    	
    	// if we're recording, simply call identify now
    	if (recording == true)
    	{
    		try {
    			// While already recording, the running thread keeps feeding samples, so only the
    			// native call is needed.
    			result = mfIdentifyNow(MediaID);
    		} catch (Exception e) {
    			throw new Exception("IdentifyNow: " + e.getMessage());
    		}
    	} else {
    		// else start recording, make the call, then stop recording
          	result = startAudioRecording();

           	// A recorder started here is temporary and is released again by stopRecording after
           	// the native call.
           	if (result != 0)
           		throw new Exception("Could not initialize Audio Recorder.");

    		try {
    			result = mfIdentifyNow(MediaID);
    		} catch (Exception e) {
    			stopRecording();
    			throw new Exception("IdentifyNow: " + e.getMessage());
    		}
    		
    		stopRecording();
    	}
    	
    	return result;
    }
     
    /**
     * Asks the recording thread to exit, polling every 20 ms for about one second. After that
     * timeout it goes on regardless. It then nulls audioRecord, releasing it here or leaving the
     * release to a thread still running, so the next start builds a new recorder. It always returns 0.
     */
    private static long stopRecording()
    {
      if (recording)
     {
      stopRequested = true;
      // Wait for the recording thread to shutdown gracefully.
      long startTime = System.currentTimeMillis();
      while (recording)
      {
       SystemClock.sleep(20);
       if ((System.currentTimeMillis() - startTime) > 1000)
        break;
      }
     }

     // Close and destroy the recording object
     synchronized (MFMediaIDJNI.class)
     {
      if (audioRecord != null && !recording)
       audioRecord.release();
      audioRecord = null;
     }

  	return 0;
    }

    /**
     * Returns 0 when a recorder is running, or 1 when neither 44100 Hz nor 8000 Hz mono 16-bit can
     * be set up. If already recording, no second thread is created.
     */
    private long startAudioRecording()
    {
        if (audioRecord == null) 
        {
         recording = false;
         sampleRate = 44100;
         // getMinBufferSize returns a negative error code when the device does not support the
         // configuration, which triggers the 8000 Hz retry.
         bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
         if (bufferSize < 0) 
         {
          sampleRate = 8000;
          bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
          if (bufferSize < 0)
           return 1;
         }
         // Channel mask and encoding here must match the 1 channel and MF_16BIT_SIGNED_LINEAR_PCM
         // the thread reports to the native side.
         try
         {
         	// Create an AudioRecord instance to access the default device audio source recorder.
          	audioRecord = new AudioRecord(AudioSource.MIC,
            		sampleRate,
            		AudioFormat.CHANNEL_IN_MONO,
            		AudioFormat.ENCODING_PCM_16BIT,
            		bufferSize * 16);
          	// A recorder not in STATE_INITIALIZED cannot record, so this counts as a failure.
          	if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
          	{
           		audioRecord.release();
           		audioRecord = null;
           		return 1;
          	}
         } 
         catch (Exception e)
         {
          	audioRecord = null;
          	return 1;
         }
        }
                 
        if (recording == false)
        {
         	// Set before the thread exists, so calls made right after this method returns already
         	// see recording as active.
         	recording = true;
         	final AudioRecord threadRecord = audioRecord;
         	recordingThread = new Thread(new Runnable() 
         	{
         		public void run() 
         		{
          			// Four times the minimum buffer per read. The buffer is allocated once per
          			// thread and reused on every read.
          			byte[] AudioBuffer = new byte[bufferSize * 4];
                    recording = true;
                    long err = 0;
                    while (stopRequested == false) 
                    {
                     int bufferReadResult = threadRecord.read(AudioBuffer, 0, AudioBuffer.length);
                     // Two bytes per 16-bit mono sample, so the native side receives a sample
                     // count, not a byte count. For example, 16384 bytes read gives 8192 samples.
                     int samples = bufferReadResult / 2 ;

                     	// sampleRate is widened from int to float for the native call.
                     	try
                     	{
                    		// Call native method to do analysis
                    		err = mfListenToSamplesInternal(AudioBuffer, samples, sampleRate, 1, MF_16BIT_SIGNED_LINEAR_PCM);
                    		if (err != 0)
                    			recordingError = err;
                     	} 
                     	catch (Exception e) 
                     	{
                     		recordingError = 1;
                     	}
                     
                    }
                    // The flag is cleared before recording is set false, so a new start cannot be
                    // stopped by the old request. The recorder is also stopped before recording
                    // goes false, so stopRecording's release follows the stop when it waits within
                    // its timeout.
                    stopRequested = false;
                    threadRecord.stop();
                    synchronized (MFMediaIDJNI.class)
                    {
                        recording = false;
                        if (audioRecord != threadRecord)
                            threadRecord.release();
                    }
                    Thread tempRecordingThread = recordingThread;
                    recordingThread = null;
                    if (tempRecordingThread != null)
                        tempRecordingThread.interrupt();
                }
            }, "recordingThread");
    
            // The recorder is started and the error value reset before the thread runs, so the
            // first read hits an active recorder and no error from an earlier run remains.
            audioRecord.startRecording();
            // reset the error variable
            recordingError = 0;
            recordingThread.start();

        }
        
        return 0;
    } 
}
