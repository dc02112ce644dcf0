/*
 * Gathers shared constants: SOAP parameter names with their default values, language codes,
 * profile links, INTENT_ keys and a request code. The nested WSDLInformation class holds the
 * default endpoint, the namespace and the names of the service operations.
 */
package com.norvobex.magixevents.utils;

public class MyConstants {

    /**
     * USER_default_value matches the "0" user id that Utils.getLoginUser falls back to.
     */
    public static final String USER_KEY = "userId";
    public static final String USER_default_value = "0";

    /**
     * ORG_VALUE, APP_VALUE and APP_EVENT are the values Utils.addBasicItemsToList sends under
     * ORG_KEY, APP_KEY and EVENT_KEY whenever saved BaseData lacks that id.
     */
    public static final String ORG_KEY = "orgId";
    public static final String ORG_VALUE = "2";

    public static final String APP_KEY = "appId";
    public static final String APP_VALUE = "6";

    public static final String EVENT_KEY = "eventId";
    public static final String APP_EVENT = "1";

    public static final String LANGUAGE_KEY = "languageId";

    public static final String IP_ADDRESS_KEY = "ipAddress";
    public static final String MAC_ADDRESS_KEY = "macAddress";
    public static final String MOBILE_TYPE_KEY = "mobileType";

    public static final String ENGLISH_CODE = "en";
    /**
     * Utils.getLanguageWebServiceCode compares the chosen language against ARABIC_CODE, ignoring
     * case.
     */
    public static final String ARABIC_CODE = "ar";
    public static final String DEVICE_TYPE = "Android";

    public static final String RESPONSE_STATUS_CODE = "statusCode";

    public static final String EVENT_URL = "www.facebook.com/exampleevent";
    public static final String EVENT_URL_twitter = "www.twitter.com/exampleevent";
    public static final String insta_url = "https://www.instagram.com/exampleevent/";

    public static final String INTENT_IS_NOTIFICATION = "is_notification";
    public static final String INTENT_USER_NAME = "user_name";
    public static final String INTENT_USER_PASSWORD = "password";

    public static final int REQUEST_ENABLE_BT = 1111;

    public static class WSDLInformation {
        /**
         * Utils.getBaseURL uses this endpoint when no base URL has been saved; a URL saved through
         * Utils.saveURL takes precedence.
         */
        public static final String WSDL_URL = "https://events.example/WebService/EventService.asmx";
        /**
         * Used both as the request element namespace and as the SOAPAction prefix in
         * AsyncWSDLService, which appends the method name directly.
         */
        public static final String WSDL_NAMESPACE = "http://tempuri.org/";

        /**
         * Operation names are passed to AsyncWSDLService as methodName, sent as the request
         * element name and SOAPAction suffix, and passed back to WSDLCallBack.onSuccess so that
         * one callback can tell replies apart. They must match the service's operation names
         * exactly, including case.
         */
        public static final String WSDL_METHOD_LOGIN = "Login";
        public static final String WSDL_METHOD_LOGIN_UPDATED = "LoginUpdated";

        public static final String WSDL_METHOD_SIGN_UP_USER = "SignUpUser";
        public static final String WSDL_METHOD_GET_GENERAL_SETTINS = "GetGeneralSettings";
        public static final String WSDL_METHOD_GET_USER_JOB_TITLE = "GetUserJobTitles";

        public static final String WSDL_METHOD_GET_EXHIBITORS = "GetExhibitors";
        public static final String WSDL_METHOD_GET_AGENDA = "GetAgenda";
        public static final String WSDL_METHOD_GET_SPEAKERS_INFO = "GetSpeakerInfo";
        public static final String WSDL_METHOD_GET_SESSION_INFO = "GetSessionInfo";
        public static final String WSDL_METHOD_GET_CONTACT_US = "GetContactUs";
        public static final String WSDL_METHOD_GET_ABOUT_US = "GetAboutUs";

        public static final String WSDL_METHOD_GET_MY_AGENDA = "GetMyAgenda";
        public static final String WSDL_METHOD_REGISTER_DEVICE_FOR_NOTIFICATION = "RegisterDeviceForNotification";
        public static final String WSDL_METHOD_REGISTER_SESSION = "RegisterSession";
        public static final String WSDL_METHOD_UN_REGISTER_SESSION = "UnRegisterSession";
        public static final String WSDL_METHOD_BEACONSDETECTED = "BeaconDetected";

        public static final String WSDL_METHOD_GET_FACILITIES = "GetFacilities";
        public static final String WSDL_METHOD_GET_PLACES = "GetPlaces";
        public static final String WSDL_METHOD_GET_EVENTS = "GetEvents";
        public static final String WSDL_METHOD_GET_DIRECTION_FROM_TO_PLACE = "GetDirectionFromToPlace";
        public static final String WSDL_METHOD_GET_DIRECTION_FROM_PLACE_TO_FACILITY
                = "GetDirectionFromPlaceToFacility";
        public static final String WSDL_METHOD_GET_SEARCH_RESULT = "GetSearchResult";
        public static final String WSDL_METHOD_GET_SPEAKERS = "GetSpeakers";
        public static final String WSDL_METHOD_GET_JOB_TITLE = "GetJobTitles";
        public static final String WSDL_METHOD_GET_SPONSORS_CATEGORIES = "GetSponsorCategories";
        public static final String WSDL_METHOD_GET_SPONSORS_BY_CATEGORY = "GetSponsorsByCategory";
        public static final String WSDL_METHOD_GET_ALL_APP_BY_TYPE = "GetAllAppByType";
    }
}
