package net.qualeren.jointops.sdk;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.List;

/**
 * Wraps existing package manager and injects plugin package information
 * into the fold
 */
public class PackageManagerWrapper extends PackageManager{
	private PackageManager delegate;
	private PackageInfo packageInfo;

	public PackageManagerWrapper(PackageManager delegate, PackageInfo packageInfo){
		this.delegate = delegate;
		this.packageInfo= packageInfo;
	}
	
	@Override
	public void addPackageToPreferred(String packageName){
		delegate.addPackageToPreferred(packageName);
	}

	@Override
	public boolean addPermission(PermissionInfo info){
		return delegate.addPermission(info);
	}

	@Override
	public boolean addPermissionAsync(PermissionInfo info){
		return delegate.addPermissionAsync(info);
	}

	@Override
	public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity){
		delegate.addPreferredActivity(filter, match, set, activity);
	}

	@Override
	public String[] canonicalToCurrentPackageNames(String[] names){
		return delegate.canonicalToCurrentPackageNames(names);
	}

	@Override
	public int checkPermission(String permName, String packageName){
		return delegate.checkPermission(permName, packageName);
	}

	@Override
	public int checkSignatures(int uid1, int uid2){
		return delegate.checkSignatures(uid1, uid2);
	}

	@Override
	public int checkSignatures(String packageName1, String packageName2){
		return delegate.checkSignatures(packageName1, packageName2);
	}

	@Override
	public void clearPackagePreferredActivities(String packageName){
		delegate.clearPackagePreferredActivities(packageName);
	}

	@Override
	public String[] currentToCanonicalPackageNames(String[] names){
		return delegate.currentToCanonicalPackageNames(names);
	}

	@TargetApi(17)
	@Override
	public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay){
		delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
	}

	@Override
	public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException{
		return delegate.getActivityIcon(activityName);
	}

	@Override
	public Drawable getActivityIcon(Intent intent) throws NameNotFoundException{
		return delegate.getActivityIcon(intent);
	}

	@Override
	public ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getActivityInfo(component, flags);
	}

	@Override
	public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException{
		return delegate.getActivityLogo(activityName);
	}

	@Override
	public Drawable getActivityLogo(Intent intent) throws NameNotFoundException{
		return delegate.getActivityLogo(intent);
	}

	@Override
	public List<PermissionGroupInfo> getAllPermissionGroups(int flags){
		return delegate.getAllPermissionGroups(flags);
	}

	@Override
	public int getApplicationEnabledSetting(String packageName){
		return delegate.getApplicationEnabledSetting(packageName);
	}

	@Override
	public Drawable getApplicationIcon(ApplicationInfo info){
		return delegate.getApplicationIcon(info);
	}

	@Override
	public Drawable getApplicationIcon(String packageName) throws NameNotFoundException{
		return delegate.getApplicationIcon(packageName);
	}

	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException{
		return delegate.getApplicationInfo(packageName, flags);
	}

	@Override
	public CharSequence getApplicationLabel(ApplicationInfo info){
		return delegate.getApplicationLabel(info);
	}

	@Override
	public Drawable getApplicationLogo(ApplicationInfo info){
		return delegate.getApplicationLogo(info);
	}

	@Override
	public Drawable getApplicationLogo(String packageName) throws NameNotFoundException{
		return delegate.getApplicationLogo(packageName);
	}

	@Override
	public int getComponentEnabledSetting(ComponentName componentName){
		return delegate.getComponentEnabledSetting(componentName);
	}

	@Override
	public Drawable getDefaultActivityIcon(){
		return delegate.getDefaultActivityIcon();
	}

	@Override
	public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo){
		return delegate.getDrawable(packageName, resid, appInfo);
	}

	@Override
	public List<ApplicationInfo> getInstalledApplications(int flags){
		return delegate.getInstalledApplications(flags);
	}

	@Override
	public List<PackageInfo> getInstalledPackages(int flags){
		List<PackageInfo> infoList = delegate.getInstalledPackages(flags);
		infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public String getInstallerPackageName(String packageName){
		return delegate.getInstallerPackageName(packageName);
	}

	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException{
		return delegate.getInstrumentationInfo(className, flags);
	}

	@Override
	public Intent getLaunchIntentForPackage(String packageName){
		return delegate.getLaunchIntentForPackage(packageName);
	}

	@Override
	public String getNameForUid(int uid){
		return delegate.getNameForUid(uid);
	}

	@Override
	public int[] getPackageGids(String packageName) throws NameNotFoundException{
		return delegate.getPackageGids(packageName);
	}

	@Override
	public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException{
		return packageInfo;
	}

	@Override
	public String[] getPackagesForUid(int uid){
		return delegate.getPackagesForUid(uid);
	}

	@TargetApi(18)
	@Override
	public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags){
		List<PackageInfo> infoList = delegate.getPackagesHoldingPermissions(permissions, flags);
		infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException{
		return delegate.getPermissionGroupInfo(name, flags);
	}

	@Override
	public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException{
		return delegate.getPermissionInfo(name, flags);
	}

	@Override
	public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName){
		return delegate.getPreferredActivities(outFilters, outActivities, packageName);
	}

	@Override
	public List<PackageInfo> getPreferredPackages(int flags){
		List<PackageInfo> infoList = delegate.getPreferredPackages(flags);
		infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getProviderInfo(component, flags);
	}

	@Override
	public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getReceiverInfo(component, flags);
	}

	@Override
	public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException{
		return delegate.getResourcesForActivity(activityName);
	}

	@Override
	public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException{
		return delegate.getResourcesForApplication(app);
	}

	@Override
	public Resources getResourcesForApplication(String appPackageName) throws NameNotFoundException{
		return delegate.getResourcesForApplication(appPackageName);
	}

	@Override
	public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getServiceInfo(component, flags);
	}

	@Override
	public FeatureInfo[] getSystemAvailableFeatures(){
		return delegate.getSystemAvailableFeatures();
	}

	@Override
	public String[] getSystemSharedLibraryNames(){
		return delegate.getSystemSharedLibraryNames();
	}

	@Override
	public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo){
		return delegate.getText(packageName, resid, appInfo);
	}

	@Override
	public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo){
		return delegate.getXml(packageName, resid, appInfo);
	}

	@Override
	public boolean hasSystemFeature(String name){
		return delegate.hasSystemFeature(name);
	}

	@Override
	public boolean isSafeMode(){
		return delegate.isSafeMode();
	}

	@Override
	public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags){
		return delegate.queryBroadcastReceivers(intent, flags);
	}

	@Override
	public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags){
		return delegate.queryContentProviders(processName, uid, flags);
	}

	@Override
	public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags){
		return delegate.queryInstrumentation(targetPackage, flags);
	}

	@Override
	public List<ResolveInfo> queryIntentActivities(Intent intent, int flags){
		return delegate.queryIntentActivities(intent, flags);
	}

	@Override
	public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags){
		return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
	}

	@TargetApi(19)
	@Override
	public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags){
		return (Build.VERSION.SDK_INT >= 19? delegate.queryIntentContentProviders(intent, flags): null);
	}

	@Override
	public List<ResolveInfo> queryIntentServices(Intent intent, int flags){
		return delegate.queryIntentServices(intent, flags);
	}

	@Override
	public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException{
		return delegate.queryPermissionsByGroup(group, flags);
	}

	@Override
	public void removePackageFromPreferred(String packageName){
		delegate.removePackageFromPreferred(packageName);
	}

	@Override
	public void removePermission(String name){
		delegate.removePermission(name);
	}

	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags){
		return delegate.resolveActivity(intent, flags);
	}

	@Override
	public ProviderInfo resolveContentProvider(String name, int flags){
		return delegate.resolveContentProvider(name, flags);
	}

	@Override
	public ResolveInfo resolveService(Intent intent, int flags){
		return delegate.resolveService(intent, flags);
	}

	@Override
	public void setApplicationEnabledSetting(String packageName, int newState, int flags){
		delegate.setApplicationEnabledSetting(packageName, newState, flags);
	}

	@Override
	public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags){
		delegate.setComponentEnabledSetting(componentName, newState, flags);
	}

	@TargetApi(11)
	@Override
	public void setInstallerPackageName(String targetPackage, String installerPackageName){
		delegate.setInstallerPackageName(targetPackage, installerPackageName);
	}

	@TargetApi(14)
	@Override
	public void verifyPendingInstall(int id, int verificationCode){
		delegate.verifyPendingInstall(id, verificationCode);
	}
}
