/*
 * Resolves Android resource ids and values by name. It looks first in an external resource package
 * chosen with setResPackage and otherwise uses the app's own resources. All state is static and
 * shared: context must be set by init before lookups, and resPackage, activityClass and
 * resourceSuffix steer every lookup. Only names listed in AppResourceNames.resourceNames as
 * "class_name" are searched outside the app. getResourceArray and getResourceIdFromR instead read
 * public fields of the app's generated R classes through reflection. Registered listeners are
 * called when setResPackage switches the package or activity.
 */
package com.quarovex.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class ResHelper {
	
	/**
	 * Called when setResPackage switches the package or activity, and optionally once when the
	 * listener is added.
	 */
	public interface ResourceChangeListener{
		public void onChanged();
	}
	
	/**
	 * When non-empty, getPackageResources loads the resources of this activity component inside
	 * resPackage instead of the whole application.
	 */
	private static String activityClass;
    /**
     * Set by init; many methods dereference it directly, so lookups before init fail.
     */
    public static Context context;
    public static DisplayMetrics displayMetrics;
    private static ArrayList listeners = new ArrayList();
    public static String lightSuffix = "_light";
    private static ArrayList cache = new ArrayList();
    /**
     * When non-empty, it is appended to listed names before lookup, so "bg" becomes "bg" plus the
     * suffix; an empty value leaves names as they are.
     */
    private static String resourceSuffix = "";
    /**
     * -1 marks it unset; init fills it once from 14dp.
     */
    public static float scaledTextSize = -1;
    /**
     * Package searched first; getResourceId fills it with the app's package when it is null or
     * empty.
     */
    private static String resPackage;
    
    public static void addListener(ResourceChangeListener listener){
    	addListener(listener, true);
    }
    
    /**
     * A duplicate registration is ignored and does not fire; with fireNow a new non-null listener
     * is called at once so it can apply the current resources.
     */
    public static void addListener(ResourceChangeListener listener, boolean fireNow){
    	if(!listeners.contains(listener)){
    		listeners.add(listener);
    		if(fireNow && listener != null) listener.onChanged();
    	}
    }
    
    public static int getAnimatorId(String idName){
    	return getResourceId(idName, "animator");
    }
    
    public static int getAnimId(String idName){
    	return getResourceId(idName, "anim");
    }
    
    public static int getArrayId(String idName){
    	return getResourceId(idName, "array");
    }
    
    public static int getAttrId(String idName){
    	return getResourceId(idName, "attr");
    }
    
    public static int getBoolId(String idName){
    	return getResourceId(idName, "bool");
    }
    
    /**
     * Tries the external package through getSkinId; a result of 0 (name not listed or not found
     * there) or a NotFoundException falls back to the app's own color of the same name.
     */
    public static int getColor(String idName) {
	    Resources res = null;
	    try {
	        res = getPackageResources();
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    // Every branch overwrites -1; the fallback itself throws NotFoundException if the app also
	    // lacks the color.
	    int color = -1;
	    if (res != null) {
	        try {
	            int skinId = getSkinId(res, idName, "color");
	            color = skinId > 0 ? res.getColor(skinId) : context.getResources().getColor(getColorIdInPackage(idName));
	        }
	        catch (NotFoundException ex) {
	            ex.printStackTrace();
	            // anyway, now use this package resources
	            color = context.getResources().getColor(getColorIdInPackage(idName));
	        }
	    } else {
	        color = context.getResources().getColor(getColorIdInPackage(idName));
	    }
	    return color;
	}
    
    /**
     * Same fallback as getColor but for a ColorStateList; null is the starting value before
     * either lookup.
     */
    public static ColorStateList getColorStateList(String idName) {
	    Resources res = null;
	    try {
	        res = getPackageResources();
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    ColorStateList colorStateList = null;
	    if (res != null) {
	        try {
	        	int skinId = getSkinId(res, idName, "color");
	        	colorStateList = skinId > 0 ? res.getColorStateList(skinId) : context.getResources().getColorStateList(getColorIdInPackage(idName));
	        }
	        catch (NotFoundException ex) {
	            ex.printStackTrace();
	            // anyway, now use this package resources
	            colorStateList = context.getResources().getColorStateList(getColorIdInPackage(idName));
	        }
	    } else {
	    	colorStateList = context.getResources().getColorStateList(getColorIdInPackage(idName));
	    }
	    return colorStateList;
	}
    
    public static int getColorId(String idName){
    	return getResourceId(idName, "color");
    }
    
    public static int getColorIdInPackage(String idName){
    	return getIdentifier(idName, "color", context.getPackageName());
    }
    
    public static int getDimenId(String idName){
    	return getResourceId(idName, "dimen");
    }
    
    public static int[] getStyleableArray(String idName){
    	return getResourceArray(idName, "styleable");
    }
    
    /**
     * Looks up the nested class R$className in the app's package and returns the int[] held by the
     * public field whose name matches exactly; a missing class or field, or any Throwable, gives
     * null.
     */
    public static int[] getResourceArray(String idName, String className) {
    	try{
    		Class myClass = Class.forName(context.getPackageName()+".R$"+className);
    		Field[] fields = myClass.getFields();
    		for(Field field : fields){
    			if(field.getName().equals(idName)){
    				return (int[]) field.get(null);
    			}
    		}
    	}catch(Throwable e2){

    	}
    	return null;	
    }
    
    public static int getStyleableId(String idName){
    	return getResourceIdFromR(idName, "styleable");
    }
    
    /**
     * Same fallback as getColor but for a Drawable; null is the starting value before either
     * lookup.
     */
    public static Drawable getDrawable(String idName) {
	    Resources res = null;
	    try {
	        res = getPackageResources();
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    Drawable drawable = null;
	    if (res != null) {
	        try {
	            int skinId = getSkinId(res, idName, "drawable");
	            drawable = skinId > 0 ? res.getDrawable(skinId) : context.getResources().getDrawable(getDrawableIdInPackage(idName));
	        }
	        catch (NotFoundException ex) {
	            ex.printStackTrace();
	            // anyway, now use this package resources
	            drawable = context.getResources().getDrawable(getDrawableIdInPackage(idName));
	        }
	    } else {
	        drawable = context.getResources().getDrawable(getDrawableIdInPackage(idName));
	    }
	    return drawable;
	}
    
    public static int getDrawableId(String idName){
    	return getResourceId(idName, "drawable");
    }
    
    /**
     * Returns 0 unless "className_idName" is listed, for example "drawable_icon"; otherwise it
     * adds the suffix and searches resPackage within the given Resources, where
     * Resources.getIdentifier also yields 0 for an absent name.
     */
    private static int getSkinId(Resources res, String idName, String className){
    	if (!AppResourceNames.resourceNames.contains(className + "_" + idName)) return 0;
    	String name = resourceSuffix != null && resourceSuffix.length() > 0 ? idName + resourceSuffix : idName;
    	return res.getIdentifier(name, className, resPackage);
    }
    
    public static int getDrawableIdInPackage(String idName){
    	return getIdentifier(idName, "drawable", context.getPackageName());
    }
    
    /**
     * Returns -1 only when context is null; otherwise the result comes from
     * Resources.getIdentifier, which is 0 for a missing name.
     */
    public static int getIdentifier(String resourceName, String className, String packageName) {
        
    	String newResourceName = resourceName;
        // The suffix is applied only to listed names, and the same suffixed name is used for the
        // external lookup and for the app lookups.
        if (resourceSuffix != null && resourceSuffix.length() > 0 && AppResourceNames.resourceNames.contains(className + "_" + resourceName)) {
        	newResourceName = resourceName + resourceSuffix;
        }
        
        int resId = -1;
        if (context != null) {
            try {
                
            	// look in the resource package only when it differs from this app or an activity is set
                if (!(context.getPackageName().equals(packageName) && !(activityClass != null && activityClass.length() > 0)) && AppResourceNames.resourceNames.contains(className + "_" + resourceName)) {
                	
                    // These Resources come from resPackage and activityClass, while the name is
                    // searched under the packageName argument.
                    Resources packageResources = getPackageResources();
                    resId =  packageResources.getIdentifier(newResourceName, className, packageName);
                }
                
                // A result of 0 or less means the name was not found outside the app or was not
                // looked up there; the retry uses the app's own package name and ignores
                // packageName.
                if (resId <= 0) {
                	resId = context.getResources().getIdentifier(newResourceName, className, context.getPackageName());
                }
            } catch (NameNotFoundException e) {

                // Reached when resPackage cannot be loaded: it tries packageName in the app's
                // Resources first, then the app's package.
                try {
                    resId = context.getResources().getIdentifier(newResourceName, className, packageName);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // anyway, now use this resource package
                    resId = context.getResources().getIdentifier(newResourceName, className, context.getPackageName());
                }
                if (resId <= 0) {
                    resId = context.getResources().getIdentifier(newResourceName, className, context.getPackageName());
                }
                e.printStackTrace();
            }

        }
        return resId;
    }
    
    public static int getIntegerId(String idName){
    	return getResourceId(idName, "integer");
    }
    
    public static int getLayoutId(String idName){
    	return getResourceId(idName, "layout");
    }
    
    public static int getPluralsId(String idName){
    	return getResourceId(idName, "plurals");
    }
    
    /**
     * With no setResPackage call, resPackage becomes the app package, so getIdentifier skips the
     * external branch unless activityClass is set.
     */
    public static int getResourceId(String idName, String className){
    	if(resPackage==null || resPackage.length() == 0){
    		resPackage = context.getPackageName();
    	}
    	return getIdentifier(idName, className, resPackage);
    }
    
    /**
     * Same reflective scan as getResourceArray, but it returns an int field's value. An int[]
     * field fails the Integer cast, and that failure is caught, so it gives -1 like a missing
     * field.
     */
    public static int getResourceIdFromR(String idName, String className) {
    	try{
    		Class myClass = Class.forName(context.getPackageName()+".R$"+className);
    		Field[] fields = myClass.getFields();
    		for(Field field : fields){
    			if(field.getName().equals(idName)){
    				return (Integer) field.get(null);
    			}
    		}
    	}catch(Throwable e2){

    	}
    	return -1;
    }
    
    public static int getStringId(String idName){
    	return getResourceId(idName, "string");
    }
    
    public static int getStyleId(String idName){
    	return getResourceId(idName, "style");
    }
    
    public static int getStyleIdInPackage(String idName){
    	return getIdentifier(idName, "style", context.getPackageName());
    }
    
    public static int getViewId(String idName){
    	return getResourceId(idName, "id");
    }
    
    public static int getViewIdInPackage(String idName){
    	return getIdentifier(idName, "id", context.getPackageName());
    }
    
    /**
     * Throws NameNotFoundException when resPackage cannot be resolved by the PackageManager.
     */
    public static Resources getPackageResources() throws android.content.pm.PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        
        return activityClass != null && activityClass.length() > 0? manager.getResourcesForActivity(new ComponentName(resPackage, activityClass)) :
        	manager.getResourcesForApplication(resPackage);
    }
    
    public static int getXmlId(String idName){
    	return getResourceId(idName, "xml");
    }
    
    /**
     * scaledTextSize is only computed while it is negative, so later init calls keep the first
     * value.
     */
    public static void init(Context x){
    	context = x;
    	if(scaledTextSize < 0){
    		scaledTextSize = AppUtils.dpToPx(14.0f, x);
    	}
    }
    
    @SuppressWarnings("rawtypes")
	public static void removeListener(ResourceChangeListener listener){  
    	if(listeners.contains(listener)){
    		listeners.remove(listener);
    	}
    }
    
    /**
     * First checks that the package's resources can be loaded; on failure it logs and returns with
     * the state unchanged.
     */
    public static void setResPackage(String plugiX, String className) {
    	try{
    		context.getPackageManager().getResourcesForApplication(plugiX);
    	}catch(NameNotFoundException nameNotFoundException){
    		nameNotFoundException.printStackTrace();
    		return;
    	}
        String currentResourcePackage = resPackage;
        String currentClassName = activityClass;
        // Both fields are updated before the comparison, so listeners read the new values.
        resPackage = plugiX;
        activityClass = className;
        // Skips notification when the package is unchanged and className is null or equal. For
        // example, the same package with a null className still clears activityClass without
        // notifying anyone.
        if (currentResourcePackage != null && currentResourcePackage.length() != 0 && currentResourcePackage.equals(plugiX) && (className == null || className.equals(currentClassName))) return;
        // Listeners run synchronously in registration order on the caller's thread.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ResourceChangeListener resourceListener = (ResourceChangeListener)iterator.next();
            resourceListener.onChanged();
        }
    }
    
    /**
     * Null until getResourceId or setResPackage sets it.
     */
    public static String getResPackage(){
    	return resPackage;
    }
}
