package elleria.library.api;

import androidx.annotation.Keep;

import java.util.ArrayList;

import elleria.library.model.gson.Alert;

import unnamed.Account;
import unnamed.ApiResponse;
import unnamed.ChannelIdMap;
import unnamed.JsonBody;
import unnamed.Setting;
import unnamed.d84;
import unnamed.g84;
import unnamed.i6;
import unnamed.l84;
import unnamed.m84;
import unnamed.n64;
import unnamed.p84;
import unnamed.q84;
import unnamed.y74;
import unnamed.z74;

/**
* API definition of the account, settings and alert endpoints.
*/
@Keep
public interface APIZenbetixService {

    /**
     * Account creation is the only account call without an Authorization header.
     */
    @l84("account")
    n64<Account> postAccount(@y74 JsonBody body);

    @d84("account")
    n64<Account> getAccount(@g84("Authorization") String authorization);

    @m84("account")
    n64<Account> putAccount(@g84("Authorization") String authorization, @y74 JsonBody body);

    /**
     * Password reset is a GET with the e-mail as query parameter and an empty response body.
     */
    @d84("account/password")
    n64<ApiResponse.Empty> getResetPassword(@q84("email") String email);

    /**
     * The settings response maps each key to its Setting.
     */
    @m84("account/settings")
    n64<i6<String, Setting>> putSettings(@g84("Authorization") String authorization, @y74 JsonBody body);

    @l84("/like")
    n64<ApiResponse.Empty> postAddLike(@g84("Authorization") String authorization, @y74 JsonBody body);
    
    @l84("/alerts")
    n64<ApiResponse.Empty> postAddAlertEmail(@g84("Authorization") String authorization, @y74 JsonBody body);
    
    @d84("/alerts")
    n64<ArrayList<Alert>> getAlertEmailList(@g84("Authorization") String authorization);

    /**
     * The alert id goes into the path; the response body is empty.
     */
    @z74("/alerts/{id}")
    n64<ApiResponse.Empty> deleteAlertEmail(@g84("Authorization") String authorization, @p84("id") int id);

    @m84("/account/guide")
    n64<ApiResponse.Empty> putCustomGuide(@g84("Authorization") String authorization, @y74 JsonBody body);
    

    /**
     * All channel ids travel in one string query parameter.
     */
    @d84("channels/convert")
    n64<ChannelIdMap> convertChannelIds(@q84("channels") String ids);

}
