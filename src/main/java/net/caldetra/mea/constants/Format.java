package net.caldetra.mea.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.caldetra.mea.controll.ConventionController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.ConventionQueries;
import net.caldetra.mea.interfaces.ConventionListener;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class Format {

    /**
     * Selects the output style for convert(String, eDateTimeFormats).
     */
    public enum eDateTimeFormats {
        dateTime,
        dateLarge,
        date,
        dateShort,
        time,
        news
    }

    private static final String TAG = Format.class.getSimpleName();

    static {
        // The thread started here reads Format's static fields, so it waits for class
        // initialization to finish. It therefore only runs once every field below, including the
        // listener and the annotated formats, has been assigned.
        initialize();
    }

    /**
     * RUNTIME retention is required so that getAnnotation() in the initialize loop can see this
     * marker. Only public static SimpleDateFormat fields carrying it get the convention time zone.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    private @interface TimezoneToSet { }

    private static Thread mThread;

    private static volatile boolean initializing;
    private static volatile Locale currentLocale = null;
    private static volatile Long currentConvention = null;
    /**
     * Holds the device zone until the initialize thread replaces it with the convention's zone.
     */
    private static volatile String conventionTimeZone = TimeZone.getDefault().getID();
    private static volatile String conventionDateFormat = null;
    private static volatile String conventionTimeFormat = null;
    /**
     * These are compared with the date and time format preferences. Any value other than DMY or
     * H24 selects the English date order or the 12-hour clock.
     */
    public static final String MDY = "MDY"; // month, day, year
    public static final String DMY = "DMY"; // day, month, year
    public static final String H12 = "12";
    public static final String H24 = "24";
    public static final String EN = "EN";
    public static final String DE = "DE";

    private static volatile ConventionListener.ConventionState conventionStateListener = new ConventionListener.ConventionState() {
        @Override
        public void onConventionStateChanged(Long previousConvention, Long convention) {
            //is this our current convention?
            if(GlobalPreferences.getInstance().isConventionConfigSync(String.valueOf(convention))){
                // Settings are reloaded only when isConventionConfigSync() returns true for the
                // new convention id.
                initialize();
            }
        }
    };

    //this will parse iso format
    @TimezoneToSet
    public static final SimpleDateFormat ORIGIN_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //iso format
    @TimezoneToSet
    public static final SimpleDateFormat ORIGIN_DATE_TIME_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //backup
    @TimezoneToSet
    public static final SimpleDateFormat ORIGIN_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    @TimezoneToSet
    public static final SimpleDateFormat ORIGIN_TIME_FORMAT = new SimpleDateFormat("HH:mm");

    @Deprecated
    public static final String CHAT_DATE = "yyyy-MM-dd HH:mm:ss"; //copy of iso format if this needs to be changed

    @TimezoneToSet
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, d. MMMM yyyy");
    @TimezoneToSet
    public static final SimpleDateFormat DAY_FORMAT_EN = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_EN = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.ENGLISH);
    @TimezoneToSet
    public static final SimpleDateFormat DAY_FORMAT_DE = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    /**
     * The locale is taken from the language preference once, at class load, and later language
     * changes do not update it.
     */
    @TimezoneToSet
    public static final SimpleDateFormat DAY_FORMAT_DYNAMIC = new SimpleDateFormat("yyyy-MM-dd", new Locale(GlobalPreferences.getInstance().getCurrentLanguage()));
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_DE  = new SimpleDateFormat("EEEE, d. MMMM yyyy", Locale.GERMAN);


    // US date / 12hr time format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.ENGLISH);
    // US date / 24hr time format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG_24 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
    // German date / 24hr time format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_GER = new SimpleDateFormat("d.M.yyyy HH:mm", Locale.GERMAN);
    // German date / 12hr time format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_GER_12 = new SimpleDateFormat("d.M.yyyy h:mm a", Locale.GERMAN);


    //US date format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_ENG = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    //US date format large
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_ENG_L = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
    //US date format small
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_ENG_S = new SimpleDateFormat("MM/dd", Locale.ENGLISH);

    //German date format
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_GER = new SimpleDateFormat("d.M.yyyy", Locale.GERMAN);
    //German date format large
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_GER_L = new SimpleDateFormat("d. MMMM yyyy", Locale.GERMAN);
    //German date format small
    @TimezoneToSet
    public static final SimpleDateFormat DATE_FORMAT_GER_S = new SimpleDateFormat("d.M.", Locale.GERMAN);

    //24hr time format
    @TimezoneToSet
    public static final SimpleDateFormat TIME_FORMAT_GER = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    //12hr time format
    @TimezoneToSet
    public static final SimpleDateFormat TIME_FORMAT_ENG = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    //12hr time format leading 0s
    @TimezoneToSet
    public static final SimpleDateFormat TIME_FORMAT_ENG_FULL_H = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);


    // German date / 24hr time format for news
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_GER_24_L = new SimpleDateFormat("d. MMMM yyyy HH:mm", Locale.GERMAN);
    // German date / 12hr time format for news
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_GER_12_L = new SimpleDateFormat("d. MMMM yyyy h:mm a", Locale.GERMAN);
    // US date / 24hr time format for news
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG_24_L = new SimpleDateFormat("MMMM dd, yyyy HH:mm", Locale.ENGLISH);
    // US date / 12hr time format for news
    @TimezoneToSet
    public static final SimpleDateFormat DATE_TIME_ENG_12_L = new SimpleDateFormat("MMMM dd, yyyy h:mm a", Locale.ENGLISH);


    /**
     * Only static members are used, so no instances are created.
     */
    private Format() { }

    //loads the convention settings and applies the convention time zone on a background thread
    public static void initialize(){
        // Set before the thread starts, so isInitializing() reports true straight away.
        initializing = true;

        //stop current thread
        if(mThread != null){
            mThread.interrupt();
            mThread = null;
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //get current convention
                currentConvention = GlobalPreferences.getInstance().getCurrentConventionLong();
                conventionDateFormat = GlobalPreferences.getInstance().getDateFormat();
                conventionTimeFormat = GlobalPreferences.getInstance().getTimeFormat();

                // Only EN and DE, in any letter case, change the locale. Any other language leaves
                // the previous currentLocale in place, which may still be null.
                if (!GlobalPreferences.getInstance().getCurrentLanguage().isEmpty()) {
                    String lang = GlobalPreferences.getInstance().getCurrentLanguage();

                    if (lang.equalsIgnoreCase(EN)) {
                        currentLocale = Locale.ENGLISH;
                    } else if (lang.equalsIgnoreCase(DE)) {
                        currentLocale = Locale.GERMANY;
                    }
                }

                //get the time zone from current convention
                if(currentConvention != null) {
                    Convention currentConventionModelObject = DatabaseController.getDaoSession().getConventionDao().load(currentConvention);
                    conventionTimeZone = currentConventionModelObject != null ? currentConventionModelObject.getTimezone() : TimeZone.getDefault().getID();
                }else{
                    //fallback to default time zone of the device if no convention is set on this device or its row is missing
                    conventionTimeZone = TimeZone.getDefault().getID();
                }

                //grab all the fields from the class
                for(Field f : Format.class.getFields()) {
                    f.setAccessible(true);
                    try {
                        //when field is of type SimpleDateFormat and has the {@link TimezoneToSet} annotation
                        if(f.get(null) instanceof SimpleDateFormat && f.getAnnotation(TimezoneToSet.class) != null) {
                            ((SimpleDateFormat)f.get(null)).setTimeZone(TimeZone.getTimeZone(conventionTimeZone)); //set the time zone
                        }
                    } catch (IllegalAccessException e) {
                        Log.ex(e);
                    }
                    f.setAccessible(false);
                }

                //add convention switch listener
                if(conventionStateListener != null && !ConventionController.hasConventionStateListener(conventionStateListener)) {
                    ConventionController.addConventionStateListener(conventionStateListener);
                }

                // Cleared only after the time zones are applied and the listener is registered.
                initializing = false;
            }
        });
        mThread.start();
    }

    //synchronized access to parse method
    public static Date parseOriginDate(final String date) throws ParseException {
        // SimpleDateFormat keeps mutable parse state, so each shared origin format is locked on
        // its own instance while parsing.
        synchronized (ORIGIN_DATE_FORMAT) {
            return ORIGIN_DATE_FORMAT.parse(date);
        }
    }

    //synchronized access to parse method
    public static Date parseOriginTime(final String time) throws ParseException {
        synchronized (ORIGIN_TIME_FORMAT) {
            return ORIGIN_TIME_FORMAT.parse(time);
        }
    }

    //synchronized access to parse method
    public static Date parseOriginDateTime(final String dateTime) throws ParseException {
        synchronized (ORIGIN_DATE_TIME_FORMAT) {
            return ORIGIN_DATE_TIME_FORMAT.parse(dateTime);
        }
    }

    //convert given origin-formatted string to the convention's date or time format
    public static synchronized String convert(final String value, final SimpleDateFormat formatType, final boolean large, final boolean small, final boolean isDate) {
        //check given params
        if(value == null || value.isEmpty() || (small && large)){
            Log.e(TAG, "invalid parameters");
            return value;
        }

        try{
            String result;

            //check for date
            if(isDate){
                //check date order
                if(conventionDateFormat.equals(DMY)){
                    //German
                    result = large ? DATE_FORMAT_GER_L.format(Format.parseOriginDate(value)) : small ? DATE_FORMAT_GER_S.format(Format.parseOriginDate(value)) : DATE_FORMAT_GER.format(Format.parseOriginDate(value));
                }else{
                    //English
                    result = large ? DATE_FORMAT_ENG_L.format(Format.parseOriginDate(value)) : small ? DATE_FORMAT_ENG_S.format(Format.parseOriginDate(value)) : DATE_FORMAT_ENG.format(Format.parseOriginDate(value));
                }
            }else{
                //check 12 or 24 h
                if(conventionTimeFormat.equals(H24)){
                    //24h
                    result = TIME_FORMAT_GER.format(Format.parseOriginTime(value));
                }else{
                    //12h
                    result = TIME_FORMAT_ENG.format(Format.parseOriginTime(value));
                }
            }
            return result;
        }catch (Exception e){
            Log.e(TAG, "error while converting string");
            Log.ex(e);
        }

        return value;
    }

    //convert given origin-formatted string to given date / time format-type
    public static synchronized String convert(final String value, final eDateTimeFormats format){
        //check given params
        if(value == null || value.isEmpty()) {
            Log.e(TAG, "invalid parameters");
            return value;
        }

        try{
            String result;

            //check for type of format to convert to
            switch (format){
                case date:
                    //check date order
                    if(conventionDateFormat.equals(DMY)){
                        //German
                        result = DATE_FORMAT_GER.format(Format.parseOriginDate(value));
                    }else{
                        //English
                        result = DATE_FORMAT_ENG.format(Format.parseOriginDate(value));
                    }
                    break;
                case dateLarge:
                    //check date order
                    if(conventionDateFormat.equals(DMY)){
                        //German
                        result = DATE_FORMAT_GER_L.format(Format.parseOriginDate(value));
                    }else{
                        //English
                        result = DATE_FORMAT_ENG_L.format(Format.parseOriginDate(value));
                    }
                    break;
                case dateShort:
                    //check date order
                    if(conventionDateFormat.equals(DMY)){
                        //German
                        result = DATE_FORMAT_GER_S.format(Format.parseOriginDate(value));
                    }else{
                        //English
                        result = DATE_FORMAT_ENG_S.format(Format.parseOriginDate(value));
                    }
                    break;
                case dateTime:
                    //check date order
                    if(conventionDateFormat.equals(DMY)){
                        //German
                        result = conventionTimeFormat.equals(H24) ? DATE_TIME_GER.format(Format.parseOriginDateTime(value)) : DATE_TIME_GER_12.format(Format.parseOriginDateTime(value));
                    }else{
                        //English
                        result = conventionTimeFormat.equals(H24) ? DATE_TIME_ENG_24.format(Format.parseOriginDateTime(value)) : DATE_TIME_ENG.format(Format.parseOriginDateTime(value));
                    }
                    break;
                case time:
                    if(conventionTimeFormat.equals(H24)){
                        //24h
                        result = TIME_FORMAT_GER.format(Format.parseOriginTime(value));
                    }else{
                        //12h
                        result = TIME_FORMAT_ENG.format(Format.parseOriginTime(value));
                    }
                    break;
                // Each date order has two variants: a 24-hour one when the time setting is "24",
                // and a 12-hour one for any other value.
                case news:
                    //check date order and 12/24h
                    if(conventionDateFormat.equals(DMY)){
                        //German
                        result = conventionTimeFormat.equals(H24) ? DATE_TIME_GER_24_L.format(Format.parseOriginDateTime(value)) : DATE_TIME_GER_12_L.format(Format.parseOriginDateTime(value));
                    }else{
                        //English
                        result = conventionTimeFormat.equals(H24) ? DATE_TIME_ENG_24_L.format(Format.parseOriginDateTime(value)) : DATE_TIME_ENG_12_L.format(Format.parseOriginDateTime(value));
                    }
                    break;
                default:
                    Log.e(TAG, "no match for given type-format");
                    return value;
            }
            return result;
        }catch (Exception e){
            Log.e(TAG, "error while converting string");
            Log.ex(e);
        }

        return value;
    }

    public static synchronized String convertDayFormat(String formattedString){
        Date d = new Date();
        try {
            // If parsing fails, d keeps its initial value and today's date is formatted instead.
            // The two day formats share a pattern and differ only in locale. Before initialize()
            // has read the date format, the English ones are used.
            d = DMY.equals(conventionDateFormat) ? DAY_FORMAT.parse(formattedString) : DAY_FORMAT_EN.parse(formattedString);
        } catch (Exception e) {
            Log.ex(e);
        }
        return DMY.equals(conventionDateFormat) ? DATE_FORMAT.format(d) : DATE_FORMAT_EN.format(d);
    }

    // thread safe
    public static String convert(final long unixDate, final String format, final Locale locale){
        // A new formatter is created on each call, so nothing is shared between threads. The
        // convention time zone is applied.
        Date date = new Date(unixDate);
        SimpleDateFormat sdf = createSimpleDateFormat(format, locale);
        return sdf.format(date);
    }

    public static String convert(final String unixDate, final String inputformat, final Locale locale){
        SimpleDateFormat sdf = createSimpleDateFormat(inputformat, locale);
        String resultDate = null;

        try {
            Date date = sdf.parse(unixDate);
            // The input is parsed and re-printed with the same pattern, which normalises it.
            // Returns null on a parse failure.
            resultDate = sdf.format(date);
        } catch (ParseException e) {
            Log.ex(e);
        }

        return resultDate;
    }

    public static Date convertToDate(final long unixDate, final String format, final Locale locale){
        Date date = new Date(unixDate);
        SimpleDateFormat sdf = createSimpleDateFormat(format, locale);
        Date resultDate = null;

        try {
            // Formatting and parsing again drops whatever the pattern omits. With "yyyy-MM-dd",
            // the result is midnight of that day in the convention zone. Returns null if the parse
            // fails.
            resultDate = sdf.parse(sdf.format(date));
        } catch (ParseException e) {
            Log.ex(e);
        }
        return resultDate;
    }

    // thread safe
    public static Date convertToDate(final String date, final String inputformat, final String timezone){
        SimpleDateFormat sdf = createSimpleDateFormat(inputformat, timezone);
        Date resultDate = null;

        try {
            // The given zone is used instead of the convention zone. Returns null on a parse
            // failure.
            resultDate = sdf.parse(date);
        } catch (ParseException e) {
            Log.ex(e);
        }
        return resultDate;
    }

    public static long convertToUnix(final String formattedDate, final String formatType){
        try {

            SimpleDateFormat sdf = createSimpleDateFormat(formatType);
            // Parsed in the convention time zone with currentLocale when one is set. A parse
            // failure returns -1.
            return sdf.parse(formattedDate).getTime();
        } catch (ParseException e) {
            Log.ex(e);
        }

        return -1;
    }

    //runs initialize() unless it is already running
    public static void reInitialize(){
        // Skips the call while a run is still in progress, so an active run is not replaced.
        if(!initializing){
            initialize();
        }
    }

    //checks if initialize() is currently running
    public static boolean isInitializing(){
        return initializing;
    }

    //get a Format variable that holds the time zone of the current convention
    public static String getConventionTimeZone() {
        return conventionTimeZone;
    }

    public static String getConventionDateFormat(){
        return conventionDateFormat;
    }

    public static String getConventionTimeFormat(){
        return conventionTimeFormat;
    }

    public static SimpleDateFormat createSimpleDateFormat(final String format){
        SimpleDateFormat sdf;
        // Before a language has been applied, the device default locale is used. The zone is read
        // at call time, so formats created earlier keep the zone they had then.
        if(currentLocale == null){
            sdf = new SimpleDateFormat(format);
        }else{
            sdf = new SimpleDateFormat(format, currentLocale);
        }
        sdf.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));

        return sdf;
    }

    public static SimpleDateFormat createSimpleDateFormat(final String format, final Locale locale){
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(TimeZone.getTimeZone(conventionTimeZone));

        return sdf;
    }

    public static SimpleDateFormat createSimpleDateFormat(final String format, final String timeZone){
        SimpleDateFormat sdf;
        if(currentLocale != null){
            sdf = new SimpleDateFormat(format, currentLocale);
        }else{
            sdf = new SimpleDateFormat(format);
        }
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

        return sdf;
    }

    public static SimpleDateFormat createSimpleDateFormat(final String format, final Locale locale, final String timeZone){
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

        return sdf;
    }

    //create a calendar instance
    public static Calendar createCalendarInstance(){
        // The zone comes from ConventionQueries on every call, not from the cached
        // conventionTimeZone.
        if(currentLocale == null){
            //fallback if currentLocale was not initialized
            //use convention time zone
            return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()));
        }
        //use current locale and convention time zone
        return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), currentLocale);
    }

    //create a calendar instance with specified locale
    public static Calendar createCalendarInstance(final Locale locale){
        //use convention time zone
        return Calendar.getInstance(TimeZone.getTimeZone(ConventionQueries.getInstance().getConventionTimezone()), locale);
    }

    //create a calendar instance with specified time zone
    public static Calendar createCalendarInstance(final String timeZone){
        // Without an applied locale, the calendar uses the device default locale.
        if(currentLocale == null){
            //fallback if currentLocale was not initialized
            return Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        }
        //use specified time zone and current locale
        return Calendar.getInstance(TimeZone.getTimeZone(timeZone), currentLocale);
    }

    //create a calendar instance with specified locale and time zone
    public static Calendar createCalendarInstance(final Locale locale, final String timeZone){
        //use both specified locale and specified time zone
        return Calendar.getInstance(TimeZone.getTimeZone(timeZone), locale);
    }
}
