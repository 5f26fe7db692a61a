/*
 * Holds the string keys and fixed values shared by the provider wizard pages. These are parameter
 * and attribute names, the values some of them take (modes, steps, login frequencies, button
 * names), and keys for labels, links and error text. Every field of an interface is implicitly
 * public, static and final, so classes read these by implementing it or by qualified name. Being
 * compile-time constants, their values are copied into the classes that use them, so a changed
 * value only reaches those classes once they are rebuilt.
 */
package oracle.webdb.providerui.event;

/**
 * The ProviderConstants class is a static class used to enumerate the constants for the JSP
 * in the WebDB Provider Wizard.
 */
public interface ProviderConstants {
  //
  // Form constants
  //
  public static final String SOURCE_DATA = "sourceData";

  /**
   * Relative URL whose query uses "event", the same string EVENT holds; changing EVENT's value
   * without this URL would leave the two apart.
   */
  public static final String DEFAULT_NAVIGATOR_URL = "Navigator?event=init";
  public static final String NAVIGATOR_TEXT = "navigator";
  public static final String HOME_TEXT = "home";
  public static final String HELP_TEXT = "help";

  //
  // Request scoped attributes
  //
  public static final String EVENT = "event";
  /**
   * MODE and STEP are keys, and the values they take are the lower-case constants below ("create",
   * "step1"), so comparisons with equals are case-sensitive.
   */
  public static final String MODE = "mode";
  public static final String STEP = "step";
  public static final String TAB = "tab";
  
  public static final String CREATE_MODE = "create";
  public static final String EDIT_MODE = "edit";
  public static final String DELETE_MODE = "delete";
  
  public static final String STEP1 = "step1";
  public static final String STEP2 = "step2";
  public static final String STEP3 = "step3";

  //
  // Fixed tab attributes
  //
  public static final String TAB_TITLE_1 = "tab1Title";
  /**
   * Tab title keys are numbered from 1, as the step values are.
   */
  public static final String TAB_TITLE_2 = "tab2Title";
  public static final String TAB_TITLE_3 = "tab3Title";

  //
  // Current page properties
  //
  public static final String PAGE_HEADER = "pageHeader";
  public static final String CURRENT_PAGE = "currentPage";
  /**
   * Keys for button display text all end in ButtonText; CANCEL_BUTTON, NEXT_BUTTON and
   * PREVIOUS_BUTTON below hold other strings ("cancel", "next", "previous"), so a button's text
   * key and its name key are not interchangeable.
   */
  public static final String NEXT_BUTTON_TEXT = "nextButtonText";
  public static final String PREVIOUS_BUTTON_TEXT = "previousButtonText";
  public static final String CANCEL_BUTTON_TEXT = "cancelButtonText";
  public static final String APPLY_BUTTON_TEXT = "applyButtonText";
  public static final String FINISH_BUTTON_TEXT = "finishButtonText";
  public static final String OK_BUTTON_TEXT = "okButtonText";
  public static final String YES_BUTTON_TEXT = "yesButtonText";
  public static final String NO_BUTTON_TEXT = "noButtonText";

  public static final String CANCEL_BUTTON = "cancel";
  public static final String NEXT_BUTTON = "next";
  public static final String PREVIOUS_BUTTON = "previous";

  //
  // Error properties
  //
  public static final String ERROR_HEAD = "errorHead";
  public static final String ERROR_MESSAGE = "errorMessage";
  
  // Entry page/provider information
  public static final String SECTION_TITLE = "sectionTitle";
  public static final String SECTION_DESCRIPTION = "sectionDescription";
  public static final String SECTION_WARNING = "sectionWarning";

  //
  // Forms
  //

  // Wizard Step
  public static final String WIZARD_STEP = "wizardStep";

  // First Page
  public static final String PROVIDERGROUP_NAME = "providerGroupName";

  // Consolidated page 1
    public static final String PROVIDER_NAME = "providerName";
      /**
       * The deeper indentation only groups these lines visually; all fields share one flat
       * namespace in the interface.
       */
      public static final String PROVIDER_TYPE = "providerType";
      public static final String SEEDED_PROVIDER = "seededProvider";
    public static final String PROVIDER_NAME_LABEL = "providerNameLabel";
    /**
     * A key separate from PROVIDER_NAME, so a former name and a current name can be held under
     * different keys at once.
     */
    public static final String OLD_PROVIDER_NAME = "oldProviderName";
    
      /**
       * The key string is just "portlet", shorter than the constant name, so a search for the
       * literal must use that value.
       */
      public static final String PORTLET_NAME = "portlet";
      public static final String PORTLET_PREVIEW_CONTENT = "portletPreviewContent";
      
    public static final String DISPLAY_NAME = "displayName";
    public static final String DISPLAY_NAME_LABEL = "displayNameLabel";
    public static final String PROVIDER_URL = "providerURL";
    public static final String PROVIDER_URL_LABEL = "providerURLLabel";
    public static final String TIMEOUT = "timeout";
    public static final String TIMEOUT_LABEL = "timeoutLabel";
    public static final String TIMEOUT_MESSAGE = "timeoutMessage";
    public static final String TIMEOUT_MESSAGE_LABEL = "timeoutMessageLabel";
    public static final String LOGIN_FREQUENCY = "loginFrequency";
    public static final String LOGIN_FREQUENCY_LABEL = "loginFrequencyLabel";
    /**
     * These are values, not keys: the settings LOGIN_FREQUENCY can take, in mixed case with no
     * spaces, so "oncepersession" would not equal LOGIN_FREQUENCY_ONCE_PER_SESSION under equals.
     */
    public static final String LOGIN_FREQUENCY_NEVER = "Never";
    public static final String LOGIN_FREQUENCY_ONCE_PER_SESSION = "OncePerSession";
    public static final String LOGIN_FREQUENCY_ALWAYS = "Always";

    // Portal parameters
    public static final String PORTAL_URL = "portalURL";
    public static final String REGISTER_API = "registerApi";
    public static final String EDIT_API = "editApi";
    public static final String DEREGISTER_API = "deregisterApi";
    public static final String PORTAL_SCHEMA = "portalSchema";

  // Consolidated page 2
    public static final String PROXY_TITLE = "proxyTitle";
    public static final String PROXY_DESCRIPTION = "proxyDescription";
    public static final String PROXY_WARNING = "proxyWarning";
    public static final String PROXY_DONT = "proxyDont";
    public static final String PROXY_HOST = "proxyHost";
    public static final String PROXY_HOST_LABEL = "proxyHostLabel";
    public static final String PROXY_PORT = "proxyPort";
    public static final String PROXY_PORT_LABEL = "proxyPortLabel";
    
    public static final String USE_ASO = "useASO";
    
    /**
     * The constant names say REPOS but the strings say database; for example, REPOS_SID is
     * "databaseSid", so match form fields by the string value.
     */
    public static final String REPOS_HOST = "databaseHost";
    public static final String REPOS_PORT = "databasePort";
    public static final String REPOS_SID = "databaseSid";
    public static final String REPOS_USER = "databaseUsername";
    public static final String REPOS_PASS = "databasePassword";
    
    public static final String LOGIN_URL = "loginURL";
    public static final String LOGIN_URL_LABEL = "loginURLLabel";

    public static final String USER_NAME_FIELD = "userNameField";
    public static final String USER_NAME_FIELD_LABEL = "userNameFieldLabel";
    public static final String USER_PASSWORD_FIELD = "userPasswordField";
    public static final String USER_PASSWORD_FIELD_LABEL = "userPasswordFieldLabel";
    /**
     * Two fixed name/value pairs numbered 1 and 2, each with its own label key;
     * ADDITIONAL_FIELD_NAME and ADDITIONAL_FIELD_VALUE below have no label keys in this interface.
     */
    public static final String FIELD_NAME_1 = "fieldName1";
    public static final String FIELD_NAME_1_LABEL = "fieldName1Label";
    public static final String FIELD_VALUE_1 = "fieldValue1";
    public static final String FIELD_VALUE_1_LABEL = "fieldValue1Label";
    public static final String FIELD_NAME_2 = "fieldName2";
    public static final String FIELD_NAME_2_LABEL = "fieldName2Label";
    public static final String FIELD_VALUE_2 = "fieldValue2";
    public static final String FIELD_VALUE_2_LABEL = "fieldValue2Label";
    public static final String ADDITIONAL_FIELD_NAME = "additionalFieldName";
    public static final String ADDITIONAL_FIELD_VALUE = "additionalFieldValue";

  
  //
  // Response payload attributes
  //
  public static final String CURRENT_STEP = "currentStep";


  //
  // Metadata constants
  //

  // Back navigation URL
  public static final String BACK_URL = "backURL";


  // Metadata to be found
  public static final String FOR_PROVIDER_METADATA = "forMetadata";

  // Finish and cancel call URLs
  public static final String ON_FINISH_CALL_URL = "onFinishCallURL";
  /**
   * Unlike ON_FINISH_CALL_URL's "onFinishCallURL", this string is "onCancelURL" without "Call", so
   * one key cannot be built from the other by swapping Finish for Cancel.
   */
  public static final String ON_CANCEL_CALL_URL = "onCancelURL";
  
  /**
   * These link keys share their first word with the NAVIGATOR_TEXT, HOME_TEXT and HELP_TEXT
   * strings near the top, which are single plain words.
   */
  public static final String NAVIGATOR_LINK = "navigatorLink";
  public static final String HOME_LINK = "homeLink";
  public static final String HELP_LINK = "helpLink";
  
  /**
   * When adding a key, pick a string no other constant here holds, since two constants with equal
   * strings would name the same attribute.
   */
  public static final String FIND_TEXT = "findText";
  public static final String FIND_TITLE = "findTitle";
}
