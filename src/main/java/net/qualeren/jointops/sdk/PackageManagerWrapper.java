/*
 * Stands in for a PackageManager by forwarding each call to the wrapped delegate, while making the
 * one PackageInfo passed in look installed to a few queries. getPackageInfo by name returns it on
 * a name match, and getInstalledPackages and getPreferredPackages append it to the delegate's
 * list. getPackagesHoldingPermissions appends it when its requested permissions cover the ones
 * asked for. All other lookups, including the AsUser variants, the VersionedPackage overload, and
 * component, resource, uid and intent resolution, see only the delegate. The class is concrete, so
 * every abstract PackageManager method must be forwarded here.
 */
package net.qualeren.jointops.sdk;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps existing package manager and injects plugin package information
 * into the fold
 */
public class PackageManagerWrapper extends PackageManager{
	/**
	 * Target of every forwarded call; it is set once in the constructor and never replaced.
	 */
	private PackageManager delegate;
	/**
	 * Must be non-null with a non-null packageName, since getPackageInfo dereferences both;
	 * getPackagesHoldingPermissions also reads its requestedPermissions.
	 */
	private PackageInfo packageInfo;

	/**
	 * Neither argument is checked. The same PackageInfo object is handed to callers, so changes
	 * they make to it show up in later lookups.
	 */
	public PackageManagerWrapper(PackageManager delegate, PackageInfo packageInfo){
		this.delegate = delegate;
		this.packageInfo= packageInfo;
	}
	
	@Override
	public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags){
		// Cross-profile filter edits are passed straight through, and nothing about the injected
		// package is recorded here.
		delegate.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
	}

	@Override
	public void addOnPermissionsChangeListener(OnPermissionsChangedListener listener){
		delegate.addOnPermissionsChangeListener(listener);
	}

	@Override
	public void addPackageToPreferred(String packageName){
		// Preferred-package edits are forwarded, but getPreferredPackages still appends
		// packageInfo whatever is added or removed here.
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
	public boolean arePermissionsIndividuallyControlled(){
		return delegate.arePermissionsIndividuallyControlled();
	}

	@Override
	public String[] canonicalToCurrentPackageNames(String[] names){
		return delegate.canonicalToCurrentPackageNames(names);
	}

	@Override
	public boolean canRequestPackageInstalls(){
		return delegate.canRequestPackageInstalls();
	}

	@Override
	public int checkPermission(String permName, String packageName){
		// Permission and signature checks are answered by the delegate alone; the injected
		// package's requestedPermissions and signatures are not consulted, even when packageName
		// names it.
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
	public void clearApplicationUserData(String packageName, IPackageDataObserver observer){
		// Data and cache clearing is done by the delegate, and the observer is handed on
		// unchanged, so its callbacks come from there.
		delegate.clearApplicationUserData(packageName, observer);
	}

	@Override
	public void clearCrossProfileIntentFilters(int sourceUserId){
		delegate.clearCrossProfileIntentFilters(sourceUserId);
	}

	@Override
	public void clearInstantAppCookie(){
		delegate.clearInstantAppCookie();
	}

	@Override
	public void clearPackagePreferredActivities(String packageName){
		delegate.clearPackagePreferredActivities(packageName);
	}

	@Override
	public String[] currentToCanonicalPackageNames(String[] names){
		return delegate.currentToCanonicalPackageNames(names);
	}

	@Override
	public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer){
		delegate.deleteApplicationCacheFiles(packageName, observer);
	}

	@Override
	public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer){
		delegate.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
	}

	@Override
	public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags){
		delegate.deletePackage(packageName, observer, flags);
	}

	@Override
	public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId){
		delegate.deletePackageAsUser(packageName, observer, flags, userId);
	}

	@TargetApi(17)
	@Override
	public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay){
		delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
	}

	@Override
	public void flushPackageRestrictionsAsUser(int userId){
		delegate.flushPackageRestrictionsAsUser(userId);
	}

	@Override
	public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender pi){
		// Storage freeing is device-wide and is forwarded as is.
		delegate.freeStorage(volumeUuid, freeStorageSize, pi);
	}

	@Override
	public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer){
		delegate.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
	}

	@Override
	public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException{
		// Activity icons, banners and logos come from the delegate, so components declared only in
		// the injected package are looked up there as well.
		return delegate.getActivityBanner(activityName);
	}

	@Override
	public Drawable getActivityBanner(Intent intent) throws NameNotFoundException{
		return delegate.getActivityBanner(intent);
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
		// ActivityInfo is not taken from packageInfo.activities; the lookup goes to the delegate
		// for every component, including those of the injected package.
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
	public List<IntentFilter> getAllIntentFilters(String packageName){
		return delegate.getAllIntentFilters(packageName);
	}

	@Override
	public List<PermissionGroupInfo> getAllPermissionGroups(int flags){
		return delegate.getAllPermissionGroups(flags);
	}

	@Override
	public Drawable getApplicationBanner(ApplicationInfo info){
		return delegate.getApplicationBanner(info);
	}

	@Override
	public Drawable getApplicationBanner(String packageName) throws NameNotFoundException{
		return delegate.getApplicationBanner(packageName);
	}

	@Override
	public int getApplicationEnabledSetting(String packageName){
		// Enabled settings are reported by the delegate; this class keeps no state of its own for
		// the injected package.
		return delegate.getApplicationEnabledSetting(packageName);
	}

	@Override
	public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle user){
		return delegate.getApplicationHiddenSettingAsUser(packageName, user);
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
		// packageInfo.applicationInfo is not returned for the injected name, because only the
		// two-argument getPackageInfo by name is intercepted.
		return delegate.getApplicationInfo(packageName, flags);
	}

	@Override
	public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException{
		return delegate.getApplicationInfoAsUser(packageName, flags, userId);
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
	public Intent getCarLaunchIntentForPackage(String packageName){
		return delegate.getCarLaunchIntentForPackage(packageName);
	}

	@Override
	public ChangedPackages getChangedPackages(int sequenceNumber){
		// Change tracking by sequence number reflects the delegate only; appending packageInfo
		// elsewhere does not change any sequence.
		return delegate.getChangedPackages(sequenceNumber);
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
	public String getDefaultBrowserPackageNameAsUser(int userId){
		return delegate.getDefaultBrowserPackageNameAsUser(userId);
	}

	@Override
	public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo){
		return delegate.getDrawable(packageName, resid, appInfo);
	}

	@Override
	public ComponentName getHomeActivities(List<ResolveInfo> outActivities){
		return delegate.getHomeActivities(outActivities);
	}

	@Override
	public List<ApplicationInfo> getInstalledApplications(int flags){
		// Unlike getInstalledPackages, the application list is not extended with the injected
		// package.
		return delegate.getInstalledApplications(flags);
	}

	@Override
	public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId){
		return delegate.getInstalledApplicationsAsUser(flags, userId);
	}

	@Override
	public List<PackageInfo> getInstalledPackages(int flags){
		// The delegate's list is extended in place on every call, regardless of flags, with no
		// check for an existing entry; if the delegate already reports the same package, it
		// appears twice.
		List<PackageInfo> infoList = delegate.getInstalledPackages(flags);
		infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId){
		// The per-user variant is not extended, so it and getInstalledPackages differ by the
		// injected entry.
		return delegate.getInstalledPackagesAsUser(flags, userId);
	}

	@Override
	public String getInstallerPackageName(String packageName){
		// Installer names come from the delegate; nothing in packageInfo is used.
		return delegate.getInstallerPackageName(packageName);
	}

	@Override
	public int getInstallReason(String packageName, UserHandle user){
		return delegate.getInstallReason(packageName, user);
	}

	@Override
	public String getInstantAppAndroidId(String packageName, UserHandle user){
		return delegate.getInstantAppAndroidId(packageName, user);
	}

	@Override
	public byte[] getInstantAppCookie(){
		return delegate.getInstantAppCookie();
	}

	@Override
	public int getInstantAppCookieMaxBytes(){
		return delegate.getInstantAppCookieMaxBytes();
	}

	@Override
	public int getInstantAppCookieMaxSize(){
		return delegate.getInstantAppCookieMaxSize();
	}

	@Override
	public Drawable getInstantAppIcon(String packageName){
		return delegate.getInstantAppIcon(packageName);
	}

	@Override
	public ComponentName getInstantAppInstallerComponent(){
		return delegate.getInstantAppInstallerComponent();
	}

	@Override
	public ComponentName getInstantAppResolverSettingsComponent(){
		return delegate.getInstantAppResolverSettingsComponent();
	}

	@Override
	public List<InstantAppInfo> getInstantApps(){
		return delegate.getInstantApps();
	}

	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException{
		return delegate.getInstrumentationInfo(className, flags);
	}

	@Override
	public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName){
		return delegate.getIntentFilterVerifications(packageName);
	}

	@Override
	public int getIntentVerificationStatusAsUser(String packageName, int userId){
		return delegate.getIntentVerificationStatusAsUser(packageName, userId);
	}

	@Override
	public KeySet getKeySetByAlias(String packageName, String alias){
		return delegate.getKeySetByAlias(packageName, alias);
	}

	@Override
	public Intent getLaunchIntentForPackage(String packageName){
		// Launch intents come from the delegate only; no intent is built from packageInfo.
		return delegate.getLaunchIntentForPackage(packageName);
	}

	@Override
	public Intent getLeanbackLaunchIntentForPackage(String packageName){
		return delegate.getLeanbackLaunchIntentForPackage(packageName);
	}

	@Override
	public int getMoveStatus(int moveId){
		return delegate.getMoveStatus(moveId);
	}

	@Override
	public String getNameForUid(int uid){
		// The uid-to-name mapping is the delegate's, and this class never adds the injected
		// package to it.
		return delegate.getNameForUid(uid);
	}

	@Override
	public String[] getNamesForUids(int[] uids){
		return delegate.getNamesForUids(uids);
	}

	@Override
	public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app){
		return delegate.getPackageCandidateVolumes(app);
	}

	@Override
	public VolumeInfo getPackageCurrentVolume(ApplicationInfo app){
		return delegate.getPackageCurrentVolume(app);
	}

	@Override
	public int[] getPackageGids(String packageName) throws NameNotFoundException{
		return delegate.getPackageGids(packageName);
	}

	@Override
	public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException{
		return delegate.getPackageGids(packageName, flags);
	}

	@Override
	public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException{
		// Intercepted only on an exact name match. The flags are then ignored and the stored
		// object is returned as it was built, so it holds only the sections requested when
		// packageInfo was created. Any other name, including one differing only in case, goes to
		// the delegate.
		if(!packageInfo.packageName.equals(packageName)) return delegate.getPackageInfo(packageName, flags);
		return packageInfo;
	}

	@Override
	public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException{
		// The VersionedPackage overload is not intercepted, so asking for the injected package
		// this way goes to the delegate.
		return delegate.getPackageInfo(versionedPackage, flags);
	}

	@Override
	public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException{
		// Also not intercepted; only the two-argument name lookup above returns packageInfo.
		return delegate.getPackageInfoAsUser(packageName, flags, userId);
	}

	@Override
	public PackageInstaller getPackageInstaller(){
		return delegate.getPackageInstaller();
	}

	@Override
	public String[] getPackagesForUid(int uid){
		// The delegate's array is returned untouched, so this class lists the injected package
		// under no uid.
		return delegate.getPackagesForUid(uid);
	}

	@TargetApi(18)
	@Override
	public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags){
		List<PackageInfo> infoList = delegate.getPackagesHoldingPermissions(permissions, flags);
		// Appended only when every queried name appears in packageInfo.requestedPermissions: with
		// requested {A,B}, a query for {A} adds it and a query for {A,C} does not. An empty query
		// array is always satisfied. Requested rather than granted permissions are compared, and
		// the flags do not affect the injected entry.
		if(packageInfo.requestedPermissions != null && Arrays.asList(packageInfo.requestedPermissions).containsAll(Arrays.asList(permissions)))
			infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer){
		delegate.getPackageSizeInfoAsUser(packageName, userId, observer);
	}

	@Override
	public int getPackageUid(String packageName, int flags) throws NameNotFoundException{
		// The uid comes from the delegate; no uid is derived from packageInfo.applicationInfo.
		return delegate.getPackageUid(packageName, flags);
	}

	@Override
	public int getPackageUidAsUser(String packageName, int userId) throws NameNotFoundException{
		return delegate.getPackageUidAsUser(packageName, userId);
	}

	@Override
	public int getPackageUidAsUser(String packageName, int flags, int userId) throws NameNotFoundException{
		return delegate.getPackageUidAsUser(packageName, flags, userId);
	}

	@Override
	public int getPermissionFlags(String permName, String packageName, UserHandle user){
		return delegate.getPermissionFlags(permName, packageName, user);
	}

	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws NameNotFoundException{
		// Permission and permission-group metadata are system-wide and are forwarded as is.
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
		// The same in-place append as getInstalledPackages: the injected package is always added
		// to the preferred list, with no flag or duplicate check.
		List<PackageInfo> infoList = delegate.getPreferredPackages(flags);
		infoList.add(packageInfo);
		return infoList;
	}

	@Override
	public List<VolumeInfo> getPrimaryStorageCandidateVolumes(){
		return delegate.getPrimaryStorageCandidateVolumes();
	}

	@Override
	public VolumeInfo getPrimaryStorageCurrentVolume(){
		return delegate.getPrimaryStorageCurrentVolume();
	}

	@Override
	public ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException{
		// Provider and receiver lookups by component go to the delegate, the same as activity and
		// service lookups.
		return delegate.getProviderInfo(component, flags);
	}

	@Override
	public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getReceiverInfo(component, flags);
	}

	@Override
	public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException{
		// Resources for activities and applications are resolved by the delegate; nothing here
		// opens the injected package's archive.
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
	public Resources getResourcesForApplicationAsUser(String packageName, int userId) throws NameNotFoundException{
		return delegate.getResourcesForApplicationAsUser(packageName, userId);
	}

	@Override
	public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException{
		return delegate.getServiceInfo(component, flags);
	}

	@Override
	public String getServicesSystemSharedLibraryPackageName(){
		return delegate.getServicesSystemSharedLibraryPackageName();
	}

	@Override
	public List<SharedLibraryInfo> getSharedLibraries(int flags){
		return delegate.getSharedLibraries(flags);
	}

	@Override
	public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId){
		return delegate.getSharedLibrariesAsUser(flags, userId);
	}

	@Override
	public String getSharedSystemSharedLibraryPackageName(){
		return delegate.getSharedSystemSharedLibraryPackageName();
	}

	@Override
	public KeySet getSigningKeySet(String packageName){
		// Key sets are looked up in the delegate; the signatures stored in packageInfo are not
		// used.
		return delegate.getSigningKeySet(packageName);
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
	public int getUidForSharedUser(String sharedUserName) throws NameNotFoundException{
		return delegate.getUidForSharedUser(sharedUserName);
	}

	@Override
	public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity){
		return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
	}

	@Override
	public Drawable getUserBadgedIcon(Drawable icon, UserHandle user){
		return delegate.getUserBadgedIcon(icon, user);
	}

	@Override
	public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user){
		return delegate.getUserBadgedLabel(label, user);
	}

	@Override
	public Drawable getUserBadgeForDensity(UserHandle user, int density){
		return delegate.getUserBadgeForDensity(user, density);
	}

	@Override
	public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density){
		return delegate.getUserBadgeForDensityNoBackground(user, density);
	}

	@Override
	public VerifierDeviceIdentity getVerifierDeviceIdentity(){
		return delegate.getVerifierDeviceIdentity();
	}

	@Override
	public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo){
		return delegate.getXml(packageName, resid, appInfo);
	}

	@Override
	public void grantRuntimePermission(String packageName, String permName, UserHandle user){
		// Runtime grants and revokes act on the delegate. They do not alter
		// packageInfo.requestedPermissions, which getPackagesHoldingPermissions reads.
		delegate.grantRuntimePermission(packageName, permName, user);
	}

	@Override
	public boolean hasSystemFeature(String name){
		// System feature queries describe the device and are forwarded unchanged.
		return delegate.hasSystemFeature(name);
	}

	@Override
	public boolean hasSystemFeature(String name, int version){
		return delegate.hasSystemFeature(name, version);
	}

	@Override
	public int installExistingPackage(String packageName) throws NameNotFoundException{
		return delegate.installExistingPackage(packageName);
	}

	@Override
	public int installExistingPackage(String packageName, int installReason) throws NameNotFoundException{
		return delegate.installExistingPackage(packageName, installReason);
	}

	@Override
	public int installExistingPackageAsUser(String packageName, int userId) throws NameNotFoundException{
		return delegate.installExistingPackageAsUser(packageName, userId);
	}

	@Override
	public boolean isInstantApp(){
		return delegate.isInstantApp();
	}

	@Override
	public boolean isInstantApp(String packageName){
		return delegate.isInstantApp(packageName);
	}

	@Override
	public boolean isPackageAvailable(String packageName){
		// Availability is the delegate's answer; the injected package that getInstalledPackages
		// lists is not consulted here.
		return delegate.isPackageAvailable(packageName);
	}

	@Override
	public boolean isPackageSuspendedForUser(String packageName, int userId){
		return delegate.isPackageSuspendedForUser(packageName, userId);
	}

	@Override
	public boolean isPermissionRevokedByPolicy(String permName, String packageName){
		return delegate.isPermissionRevokedByPolicy(permName, packageName);
	}

	@Override
	public boolean isSafeMode(){
		return delegate.isSafeMode();
	}

	@Override
	public boolean isSignedBy(String packageName, KeySet ks){
		return delegate.isSignedBy(packageName, ks);
	}

	@Override
	public boolean isSignedByExactly(String packageName, KeySet ks){
		return delegate.isSignedByExactly(packageName, ks);
	}

	@Override
	public boolean isUpgrade(){
		return delegate.isUpgrade();
	}

	@Override
	public boolean isWirelessConsentModeEnabled(){
		return delegate.isWirelessConsentModeEnabled();
	}

	@Override
	public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo){
		return delegate.loadItemIcon(itemInfo, appInfo);
	}

	@Override
	public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo){
		return delegate.loadUnbadgedItemIcon(itemInfo, appInfo);
	}

	@Override
	public int movePackage(String packageName, VolumeInfo vol){
		// Package and primary-storage moves are forwarded together with their volume argument.
		return delegate.movePackage(packageName, vol);
	}

	@Override
	public int movePrimaryStorage(VolumeInfo vol){
		return delegate.movePrimaryStorage(vol);
	}

	@Override
	public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags){
		return delegate.queryBroadcastReceivers(intent, flags);
	}

	@Override
	public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId){
		return delegate.queryBroadcastReceiversAsUser(intent, flags, userId);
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
		// Intent resolution is delegated entirely; this class adds no activities, services or
		// receivers declared in packageInfo to these results.
		return delegate.queryIntentActivities(intent, flags);
	}

	@Override
	public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId){
		return delegate.queryIntentActivitiesAsUser(intent, flags, userId);
	}

	@Override
	public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags){
		return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
	}

	@TargetApi(19)
	@Override
	public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags){
		// Below API 19 this returns null instead of calling the delegate, so callers must handle a
		// null list.
		return (Build.VERSION.SDK_INT >= 19? delegate.queryIntentContentProviders(intent, flags): null);
	}

	@Override
	public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId){
		return delegate.queryIntentContentProvidersAsUser(intent, flags, userId);
	}

	@Override
	public List<ResolveInfo> queryIntentServices(Intent intent, int flags){
		return delegate.queryIntentServices(intent, flags);
	}

	@Override
	public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId){
		return delegate.queryIntentServicesAsUser(intent, flags, userId);
	}

	@Override
	public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) throws NameNotFoundException{
		return delegate.queryPermissionsByGroup(group, flags);
	}

	@Override
	public void registerDexModule(String dexModulePath, DexModuleRegisterCallback callback){
		// Dex module registration is forwarded together with the caller's callback.
		delegate.registerDexModule(dexModulePath, callback);
	}

	@Override
	public void registerMoveCallback(MoveCallback callback, Handler handler){
		delegate.registerMoveCallback(callback, handler);
	}

	@Override
	public void removeOnPermissionsChangeListener(OnPermissionsChangedListener listener){
		delegate.removeOnPermissionsChangeListener(listener);
	}

	@Override
	public void removePackageFromPreferred(String packageName){
		// Removing the injected package's name here does not stop getPreferredPackages from
		// appending packageInfo.
		delegate.removePackageFromPreferred(packageName);
	}

	@Override
	public void removePermission(String name){
		delegate.removePermission(name);
	}

	@Override
	public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity){
		delegate.replacePreferredActivity(filter, match, set, activity);
	}

	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags){
		// resolveActivity and the other resolve calls consult only the delegate, in the same way
		// as the query methods.
		return delegate.resolveActivity(intent, flags);
	}

	@Override
	public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId){
		return delegate.resolveActivityAsUser(intent, flags, userId);
	}

	@Override
	public ProviderInfo resolveContentProvider(String name, int flags){
		return delegate.resolveContentProvider(name, flags);
	}

	@Override
	public ProviderInfo resolveContentProviderAsUser(String name, int flags, int userId){
		return delegate.resolveContentProviderAsUser(name, flags, userId);
	}

	@Override
	public ResolveInfo resolveService(Intent intent, int flags){
		return delegate.resolveService(intent, flags);
	}

	@Override
	public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId){
		return delegate.resolveServiceAsUser(intent, flags, userId);
	}

	@Override
	public void revokeRuntimePermission(String packageName, String permName, UserHandle user){
		delegate.revokeRuntimePermission(packageName, permName, user);
	}

	@Override
	public void setApplicationCategoryHint(String packageName, int categoryHint){
		delegate.setApplicationCategoryHint(packageName, categoryHint);
	}

	@Override
	public void setApplicationEnabledSetting(String packageName, int newState, int flags){
		// Enabled-state changes are forwarded and are not recorded in packageInfo.
		delegate.setApplicationEnabledSetting(packageName, newState, flags);
	}

	@Override
	public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle user){
		return delegate.setApplicationHiddenSettingAsUser(packageName, hidden, user);
	}

	@Override
	public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags){
		delegate.setComponentEnabledSetting(componentName, newState, flags);
	}

	@Override
	public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId){
		return delegate.setDefaultBrowserPackageNameAsUser(packageName, userId);
	}

	@TargetApi(11)
	@Override
	public void setInstallerPackageName(String targetPackage, String installerPackageName){
		// @TargetApi(11) suppresses lint only; the call is made on every SDK level.
		delegate.setInstallerPackageName(targetPackage, installerPackageName);
	}

	@Override
	public boolean setInstantAppCookie(byte[] cookie){
		return delegate.setInstantAppCookie(cookie);
	}

	@Override
	public void setUpdateAvailable(String packageName, boolean updateAvailable){
		delegate.setUpdateAvailable(packageName, updateAvailable);
	}

	@Override
	public boolean shouldShowRequestPermissionRationale(String permName){
		// The permission rationale is answered for the calling app by the delegate.
		return delegate.shouldShowRequestPermissionRationale(permName);
	}

	@Override
	public void unregisterMoveCallback(MoveCallback callback){
		delegate.unregisterMoveCallback(callback);
	}

	@Override
	public void updateInstantAppCookie(byte[] cookie){
		delegate.updateInstantAppCookie(cookie);
	}

	@Override
	public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId){
		return delegate.updateIntentVerificationStatusAsUser(packageName, status, userId);
	}

	@Override
	public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues, UserHandle user){
		delegate.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
	}

	@Override
	public void verifyIntentFilter(int id, int verificationCode, List<String> failedDomains){
		delegate.verifyIntentFilter(id, verificationCode, failedDomains);
	}

	@TargetApi(14)
	@Override
	public void verifyPendingInstall(int id, int verificationCode){
		// Install verification responses pass straight to the delegate.
		delegate.verifyPendingInstall(id, verificationCode);
	}
}
