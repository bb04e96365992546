/*
 * Holds a flat table of named int identifiers as public static final fields of one final class,
 * with no methods and no instance state. Every field except two is a compile-time constant set in
 * its own declaration, so the compiler copies its number straight into any class that reads it.
 * The other two, homeAsUpIndicator and toolbarButtonColor, are declared without a value and
 * assigned in the static initializer at the end, which makes them ordinary fields read at run
 * time. Reading one of those two from another class makes the JVM initialise AttrIds first, while
 * reading any other field does not.
 */
package app.alert;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java gives it a
 * public no-argument one, but an instance carries nothing because every member is static. Code
 * reads the values as AttrIds.name, or through a static import.
 */
public final class AttrIds {
    /**
     * Each field initialised in its declaration is a constant variable, so its value is copied
     * into every class compiled against it. If a number here changes, each class that reads it
     * must be recompiled, or it keeps the old number with no error. From absForceOverflow
     * (2130968576) down to barLength (2130968637), each value is one above the one before it,
     * across 62 fields.
     */
    public static final int absForceOverflow = 2130968576;
    public static final int actionBarDivider = 2130968577;
    public static final int actionBarItemBackground = 2130968578;
    public static final int actionBarItemBackgroundBorderless = 2130968579;
    public static final int actionBarPopupTheme = 2130968580;
    public static final int actionBarSize = 2130968581;
    public static final int actionBarSpinnerDropDownItemStyle = 2130968582;
    public static final int actionBarSpinnerItemStyle = 2130968583;
    public static final int actionBarSplitStyle = 2130968584;
    public static final int actionBarStyle = 2130968585;
    public static final int actionBarTabBarStyle = 2130968586;
    public static final int actionBarTabStyle = 2130968587;
    public static final int actionBarTabTextStyle = 2130968588;
    public static final int actionBarTheme = 2130968589;
    public static final int actionBarWidgetTheme = 2130968590;
    public static final int actionButtonStyle = 2130968591;
    public static final int actionDropDownStyle = 2130968592;
    public static final int actionLayout = 2130968593;
    public static final int actionMenuTextAppearance = 2130968594;
    public static final int actionMenuTextColor = 2130968595;
    public static final int actionModeBackground = 2130968596;
    public static final int actionModeCloseButtonStyle = 2130968597;
    public static final int actionModeCloseDrawable = 2130968598;
    public static final int actionModeCopyDrawable = 2130968599;
    public static final int actionModeCutDrawable = 2130968600;
    public static final int actionModeFindDrawable = 2130968601;
    public static final int actionModePasteDrawable = 2130968602;
    public static final int actionModePopupWindowStyle = 2130968603;
    public static final int actionModeSelectAllDrawable = 2130968604;
    public static final int actionModeShareDrawable = 2130968605;
    public static final int actionModeSplitBackground = 2130968606;
    public static final int actionModeStyle = 2130968607;
    public static final int actionModeWebSearchDrawable = 2130968608;
    public static final int actionOverflowBottomButtonStyle = 2130968609;
    public static final int actionOverflowButtonStyle = 2130968610;
    public static final int actionOverflowMenuStyle = 2130968611;
    public static final int actionProviderClass = 2130968612;
    public static final int actionViewClass = 2130968613;
    public static final int activityChooserViewStyle = 2130968614;
    public static final int adaptTextSize = 2130968615;
    public static final int alertDialogButtonGroupStyle = 2130968616;
    public static final int alertDialogCenterButtons = 2130968617;
    public static final int alertDialogStyle = 2130968618;
    public static final int alertDialogTheme = 2130968619;
    public static final int allowStacking = 2130968620;
    /**
     * Short, common field names such as alpha, color, font, icon, menu, layout, theme and title
     * clash easily under a wildcard static import of this class. Any local variable, parameter or
     * field with the same name in the importing class shadows the imported constant without a
     * warning.
     */
    public static final int alpha = 2130968621;
    public static final int alphabeticModifiers = 2130968622;
    public static final int arrowHeadLength = 2130968623;
    public static final int arrowShaftLength = 2130968624;
    public static final int autoCompleteTextViewStyle = 2130968625;
    public static final int autoSizeMaxTextSize = 2130968626;
    public static final int autoSizeMinTextSize = 2130968627;
    public static final int autoSizePresetSizes = 2130968628;
    public static final int autoSizeStepGranularity = 2130968629;
    public static final int autoSizeTextType = 2130968630;
    /**
     * The background group shows that names sharing a prefix are separate, independent constants.
     * backgroundTint (2130968635) and backgroundTintMode (2130968636) differ by one only because
     * of where they sit in the sequence, not because one is built from the other.
     */
    public static final int background = 2130968631;
    public static final int backgroundBase = 2130968632;
    public static final int backgroundSplit = 2130968633;
    public static final int backgroundStacked = 2130968634;
    public static final int backgroundTint = 2130968635;
    public static final int backgroundTintMode = 2130968636;
    public static final int barLength = 2130968637;
    /**
     * behavior_autoHide is 2130968640, three above barLength's 2130968637, so neighbouring names
     * do not always differ by one. Never compute one constant by adding an offset to another.
     * Refer to each field by its own name, written with its underscore exactly as declared.
     */
    public static final int behavior_autoHide = 2130968640;
    public static final int behavior_fitToContents = 2130968641;
    public static final int behavior_hideable = 2130968642;
    public static final int behavior_overlapTop = 2130968643;
    public static final int behavior_peekHeight = 2130968644;
    public static final int behavior_skipCollapsed = 2130968645;
    public static final int borderWidth = 2130968646;
    public static final int borderlessButtonStyle = 2130968647;
    public static final int bottomAppBarStyle = 2130968648;
    public static final int bottomNavigationStyle = 2130968649;
    public static final int bottomSheetDialogTheme = 2130968650;
    public static final int bottomSheetStyle = 2130968651;
    public static final int boxBackgroundColor = 2130968652;
    public static final int boxBackgroundMode = 2130968653;
    public static final int boxCollapsedPaddingTop = 2130968654;
    public static final int boxCornerRadiusBottomEnd = 2130968655;
    public static final int boxCornerRadiusBottomStart = 2130968656;
    public static final int boxCornerRadiusTopEnd = 2130968657;
    public static final int boxCornerRadiusTopStart = 2130968658;
    public static final int boxStrokeColor = 2130968659;
    public static final int boxStrokeWidth = 2130968660;
    public static final int buttonBarButtonStyle = 2130968661;
    public static final int buttonBarNegativeButtonStyle = 2130968662;
    public static final int buttonBarNeutralButtonStyle = 2130968663;
    public static final int buttonBarPositiveButtonStyle = 2130968664;
    public static final int buttonBarStyle = 2130968665;
    public static final int buttonGravity = 2130968666;
    public static final int buttonIconDimen = 2130968667;
    public static final int buttonPanelSideLayout = 2130968668;
    public static final int buttonSize = 2130968669;
    public static final int buttonStyle = 2130968670;
    public static final int buttonStyleSmall = 2130968671;
    public static final int buttonTint = 2130968672;
    public static final int buttonTintMode = 2130968673;
    public static final int capitalizeLetters = 2130968674;
    public static final int cardBackgroundColor = 2130968675;
    public static final int cardCornerRadius = 2130968676;
    public static final int cardElevation = 2130968677;
    public static final int cardMaxElevation = 2130968678;
    public static final int cardPreventCornerOverlap = 2130968679;
    public static final int cardUseCompatPadding = 2130968680;
    public static final int cardViewStyle = 2130968681;
    /**
     * checkboxStyle (2130968683) is two above cardViewStyle (2130968681). This is another place
     * where the step between neighbours is not one, so code that walks the values as a dense range
     * would hit numbers that no field here holds.
     */
    public static final int checkboxStyle = 2130968683;
    public static final int checkedChip = 2130968684;
    public static final int checkedIcon = 2130968685;
    public static final int checkedIconEnabled = 2130968686;
    public static final int checkedIconVisible = 2130968687;
    public static final int checkedTextViewStyle = 2130968688;
    public static final int chipBackgroundColor = 2130968689;
    public static final int chipCornerRadius = 2130968690;
    public static final int chipEndPadding = 2130968691;
    public static final int chipGroupStyle = 2130968692;
    public static final int chipIcon = 2130968693;
    public static final int chipIconEnabled = 2130968694;
    public static final int chipIconSize = 2130968695;
    public static final int chipIconTint = 2130968696;
    public static final int chipIconVisible = 2130968697;
    public static final int chipMinHeight = 2130968698;
    public static final int chipSpacing = 2130968699;
    public static final int chipSpacingHorizontal = 2130968700;
    public static final int chipSpacingVertical = 2130968701;
    public static final int chipStandaloneStyle = 2130968702;
    public static final int chipStartPadding = 2130968703;
    public static final int chipStrokeColor = 2130968704;
    public static final int chipStrokeWidth = 2130968705;
    public static final int chipStyle = 2130968706;
    public static final int circleCrop = 2130968707;
    public static final int clipPadding = 2130968708;
    public static final int closeIcon = 2130968709;
    public static final int closeIconEnabled = 2130968710;
    public static final int closeIconEndPadding = 2130968711;
    public static final int closeIconSize = 2130968712;
    public static final int closeIconStartPadding = 2130968713;
    public static final int closeIconTint = 2130968714;
    public static final int closeIconVisible = 2130968715;
    public static final int closeItemLayout = 2130968716;
    public static final int collapseContentDescription = 2130968717;
    public static final int collapseIcon = 2130968718;
    public static final int collapsedTitleGravity = 2130968719;
    public static final int collapsedTitleTextAppearance = 2130968720;
    /**
     * color is both a common identifier and a field here. Inside a class that declares its own
     * color, a bare reference resolves to the local one, so write AttrIds.color where this value
     * is meant.
     */
    public static final int color = 2130968721;
    public static final int colorAccent = 2130968722;
    public static final int colorBackgroundFloating = 2130968723;
    public static final int colorButtonNormal = 2130968724;
    public static final int colorControlActivated = 2130968725;
    public static final int colorControlHighlight = 2130968726;
    public static final int colorControlNormal = 2130968727;
    public static final int colorError = 2130968728;
    public static final int colorPrimary = 2130968729;
    public static final int colorPrimaryDark = 2130968730;
    public static final int colorScheme = 2130968731;
    public static final int colorSecondary = 2130968732;
    public static final int colorSwitchThumbNormal = 2130968733;
    public static final int commitIcon = 2130968734;
    /**
     * contentDescription is 2130968738, four above commitIcon's 2130968734. After it, the
     * contentInset and contentPadding fields resume single steps up to 2130968749.
     */
    public static final int contentDescription = 2130968738;
    public static final int contentInsetEnd = 2130968739;
    public static final int contentInsetEndWithActions = 2130968740;
    public static final int contentInsetLeft = 2130968741;
    public static final int contentInsetRight = 2130968742;
    public static final int contentInsetStart = 2130968743;
    public static final int contentInsetStartWithNavigation = 2130968744;
    public static final int contentPadding = 2130968745;
    public static final int contentPaddingBottom = 2130968746;
    public static final int contentPaddingLeft = 2130968747;
    public static final int contentPaddingRight = 2130968748;
    public static final int contentPaddingTop = 2130968749;
    public static final int contentScrim = 2130968750;
    public static final int controlBackground = 2130968751;
    public static final int coordinatorLayoutStyle = 2130968752;
    public static final int cornerRadius = 2130968753;
    public static final int counterEnabled = 2130968754;
    public static final int counterMaxLength = 2130968755;
    public static final int counterOverflowTextAppearance = 2130968756;
    public static final int counterTextAppearance = 2130968757;
    public static final int customNavigationLayout = 2130968758;
    public static final int defaultQueryHint = 2130968759;
    public static final int dialogCornerRadius = 2130968760;
    public static final int dialogPreferredPadding = 2130968761;
    public static final int dialogTheme = 2130968762;
    public static final int displayOptions = 2130968763;
    public static final int divider = 2130968764;
    public static final int dividerHorizontal = 2130968765;
    public static final int dividerPadding = 2130968766;
    public static final int dividerVertical = 2130968767;
    public static final int drawableSize = 2130968768;
    public static final int drawerArrowStyle = 2130968769;
    public static final int dropDownListViewStyle = 2130968770;
    public static final int dropdownListPreferredItemHeight = 2130968771;
    public static final int editTextBackground = 2130968772;
    public static final int editTextColor = 2130968773;
    public static final int editTextStyle = 2130968774;
    public static final int elevation = 2130968775;
    /**
     * enforceMaterialTheme (2130968777) is two above elevation (2130968775). Both are ordinary
     * constant variables, usable as switch case labels or annotation element values.
     */
    public static final int enforceMaterialTheme = 2130968777;
    public static final int enforceTextAppearance = 2130968778;
    public static final int errorEnabled = 2130968779;
    public static final int errorTextAppearance = 2130968780;
    public static final int expandActivityOverflowButtonDrawable = 2130968781;
    public static final int expanded = 2130968782;
    public static final int expandedTitleGravity = 2130968783;
    public static final int expandedTitleMargin = 2130968784;
    public static final int expandedTitleMarginBottom = 2130968785;
    public static final int expandedTitleMarginEnd = 2130968786;
    public static final int expandedTitleMarginStart = 2130968787;
    public static final int expandedTitleMarginTop = 2130968788;
    public static final int expandedTitleTextAppearance = 2130968789;
    public static final int fabAlignmentMode = 2130968790;
    public static final int fabCradleMargin = 2130968791;
    public static final int fabCradleRoundedCornerRadius = 2130968792;
    public static final int fabCradleVerticalOffset = 2130968793;
    public static final int fabCustomSize = 2130968794;
    public static final int fabSize = 2130968795;
    public static final int fastScrollEnabled = 2130968796;
    public static final int fastScrollHorizontalThumbDrawable = 2130968797;
    public static final int fastScrollHorizontalTrackDrawable = 2130968798;
    public static final int fastScrollVerticalThumbDrawable = 2130968799;
    public static final int fastScrollVerticalTrackDrawable = 2130968800;
    public static final int firstBaselineToTopHeight = 2130968801;
    public static final int floatingActionButtonStyle = 2130968802;
    public static final int font = 2130968803;
    public static final int fontFamily = 2130968804;
    public static final int fontProviderAuthority = 2130968805;
    public static final int fontProviderCerts = 2130968806;
    public static final int fontProviderFetchStrategy = 2130968807;
    public static final int fontProviderFetchTimeout = 2130968808;
    public static final int fontProviderPackage = 2130968809;
    public static final int fontProviderQuery = 2130968810;
    public static final int fontStyle = 2130968811;
    public static final int fontVariationSettings = 2130968812;
    public static final int fontWeight = 2130968813;
    public static final int footerColor = 2130968814;
    public static final int footerIndicatorHeight = 2130968815;
    public static final int footerIndicatorStyle = 2130968816;
    public static final int footerIndicatorUnderlinePadding = 2130968817;
    public static final int footerLineHeight = 2130968818;
    public static final int footerPadding = 2130968819;
    public static final int foregroundInsidePadding = 2130968820;
    public static final int gapBetweenBars = 2130968821;
    public static final int goIcon = 2130968822;
    public static final int headerLayout = 2130968823;
    /**
     * height, like color and alpha, is a plain word also used as a local name in much layout code.
     * Shadowing rules apply to it the same way under a static import.
     */
    public static final int height = 2130968824;
    public static final int helperText = 2130968825;
    public static final int helperTextEnabled = 2130968826;
    public static final int helperTextTextAppearance = 2130968827;
    public static final int hideMotionSpec = 2130968828;
    public static final int hideOnContentScroll = 2130968829;
    public static final int hideOnScroll = 2130968830;
    public static final int hintAnimationEnabled = 2130968831;
    public static final int hintEnabled = 2130968832;
    public static final int hintTextAppearance = 2130968833;
    /**
     * This field is a blank final. It has no initialiser, so it is not a constant variable, and
     * its one assignment is in the static block at the end of the class. As a result it cannot be
     * a switch case label or an annotation value, other classes read it at run time instead of
     * inlining it, and the first such read triggers initialisation of AttrIds.
     */
    public static final int homeAsUpIndicator;
    public static final int homeLayout = 2130968835;
    public static final int hoveredFocusedTranslationZ = 2130968836;
    public static final int icon = 2130968837;
    public static final int iconEndPadding = 2130968838;
    public static final int iconGravity = 2130968839;
    public static final int iconPadding = 2130968840;
    public static final int iconSize = 2130968841;
    public static final int iconStartPadding = 2130968842;
    public static final int iconTint = 2130968843;
    public static final int iconTintMode = 2130968844;
    public static final int iconifiedByDefault = 2130968845;
    public static final int imageAspectRatio = 2130968846;
    public static final int imageAspectRatioAdjust = 2130968847;
    public static final int imageButtonStyle = 2130968848;
    public static final int indeterminateProgressStyle = 2130968849;
    public static final int initialActivityCount = 2130968850;
    public static final int insetForeground = 2130968851;
    public static final int isLightTheme = 2130968852;
    public static final int itemBackground = 2130968853;
    public static final int itemHorizontalPadding = 2130968854;
    public static final int itemHorizontalTranslationEnabled = 2130968855;
    public static final int itemIconPadding = 2130968856;
    public static final int itemIconSize = 2130968857;
    public static final int itemIconTint = 2130968858;
    public static final int itemPadding = 2130968859;
    public static final int itemSpacing = 2130968860;
    public static final int itemTextAppearance = 2130968861;
    public static final int itemTextAppearanceActive = 2130968862;
    public static final int itemTextAppearanceInactive = 2130968863;
    public static final int itemTextColor = 2130968864;
    public static final int keylines = 2130968865;
    public static final int labelVisibilityMode = 2130968866;
    public static final int lastBaselineToBottomHeight = 2130968867;
    /**
     * layout, layoutManager and the layout_ prefixed fields are distinct identifiers, because Java
     * names are case-sensitive and the underscore is part of the name. A typo between
     * layout_anchor and a camel-case spelling fails to compile instead of resolving to another
     * field.
     */
    public static final int layout = 2130968868;
    public static final int layoutManager = 2130968869;
    public static final int layout_anchor = 2130968870;
    public static final int layout_anchorGravity = 2130968871;
    public static final int layout_behavior = 2130968872;
    public static final int layout_collapseMode = 2130968873;
    public static final int layout_collapseParallaxMultiplier = 2130968874;
    /**
     * layout_dodgeInsetEdges jumps to 2130968916, which is 42 above
     * layout_collapseParallaxMultiplier's 2130968874. This is the widest step between neighbouring
     * fields in this stretch.
     */
    public static final int layout_dodgeInsetEdges = 2130968916;
    /**
     * layout_insetEdge (2130968925) is nine above layout_dodgeInsetEdges. layout_keyline
     * (2130968926) follows it by one, and layout_scrollFlags (2130968928) follows that by two.
     */
    public static final int layout_insetEdge = 2130968925;
    public static final int layout_keyline = 2130968926;
    public static final int layout_scrollFlags = 2130968928;
    public static final int layout_scrollInterpolator = 2130968929;
    public static final int liftOnScroll = 2130968930;
    public static final int lineHeight = 2130968931;
    public static final int lineSpacing = 2130968932;
    public static final int listChoiceBackgroundIndicator = 2130968933;
    public static final int listDividerAlertDialog = 2130968934;
    public static final int listItemLayout = 2130968935;
    public static final int listLayout = 2130968936;
    public static final int listMenuViewStyle = 2130968937;
    public static final int listPopupWindowStyle = 2130968938;
    public static final int listPreferredItemHeight = 2130968939;
    public static final int listPreferredItemHeightLarge = 2130968940;
    public static final int listPreferredItemHeightSmall = 2130968941;
    public static final int listPreferredItemPaddingLeft = 2130968942;
    public static final int listPreferredItemPaddingRight = 2130968943;
    public static final int logo = 2130968944;
    public static final int logoBase = 2130968945;
    public static final int logoDescription = 2130968946;
    public static final int materialButtonStyle = 2130968947;
    public static final int materialCardViewStyle = 2130968948;
    public static final int maxActionInlineWidth = 2130968949;
    public static final int maxButtonHeight = 2130968950;
    public static final int maxImageSize = 2130968951;
    public static final int measureWithLargestChild = 2130968952;
    public static final int menu = 2130968953;
    public static final int multiChoiceItemLayout = 2130968954;
    public static final int navigationContentDescription = 2130968955;
    public static final int navigationIcon = 2130968956;
    public static final int navigationMode = 2130968957;
    public static final int navigationViewStyle = 2130968958;
    public static final int numericModifiers = 2130968959;
    public static final int overlapAnchor = 2130968960;
    public static final int paddingBottomNoButtons = 2130968961;
    public static final int paddingEnd = 2130968962;
    public static final int paddingStart = 2130968963;
    public static final int paddingTopNoTitle = 2130968964;
    public static final int pageEffectDrawable = 2130968965;
    public static final int pageEffectWidth = 2130968966;
    public static final int panelBackground = 2130968967;
    public static final int panelMenuListTheme = 2130968968;
    public static final int panelMenuListWidth = 2130968969;
    public static final int passwordToggleContentDescription = 2130968970;
    public static final int passwordToggleDrawable = 2130968971;
    public static final int passwordToggleEnabled = 2130968972;
    public static final int passwordToggleTint = 2130968973;
    public static final int passwordToggleTintMode = 2130968974;
    public static final int popupMenuStyle = 2130968975;
    public static final int popupTheme = 2130968976;
    public static final int popupWindowStyle = 2130968977;
    public static final int preserveIconSpacing = 2130968978;
    public static final int pressedTranslationZ = 2130968979;
    public static final int progressBarPadding = 2130968980;
    public static final int progressBarStyle = 2130968981;
    public static final int queryBackground = 2130968982;
    public static final int queryHint = 2130968983;
    public static final int radioButtonStyle = 2130968984;
    public static final int ratingBarStyle = 2130968985;
    public static final int ratingBarStyleIndicator = 2130968986;
    public static final int ratingBarStyleSmall = 2130968987;
    public static final int reverseLayout = 2130968988;
    public static final int rippleColor = 2130968989;
    public static final int scopeUris = 2130968990;
    public static final int scrimAnimationDuration = 2130968991;
    public static final int scrimBackground = 2130968992;
    public static final int scrimVisibleHeightTrigger = 2130968993;
    public static final int searchHintIcon = 2130968994;
    public static final int searchIcon = 2130968995;
    public static final int searchViewStyle = 2130968996;
    public static final int seekBarStyle = 2130968997;
    public static final int selectableItemBackground = 2130968998;
    public static final int selectableItemBackgroundBorderless = 2130968999;
    public static final int selectedBold = 2130969000;
    public static final int selectedColor = 2130969001;
    public static final int showAsAction = 2130969002;
    public static final int showDividers = 2130969003;
    public static final int showMotionSpec = 2130969004;
    public static final int showText = 2130969005;
    public static final int showTitle = 2130969006;
    public static final int singleChoiceItemLayout = 2130969007;
    public static final int singleLine = 2130969008;
    public static final int singleSelection = 2130969009;
    /**
     * snackbarButtonStyle (2130969011) is two above singleSelection (2130969009). The spinner,
     * split and state_ fields after it return to steps of one.
     */
    public static final int snackbarButtonStyle = 2130969011;
    public static final int snackbarStyle = 2130969012;
    public static final int spanCount = 2130969013;
    public static final int spinBars = 2130969014;
    public static final int spinnerDropDownItemStyle = 2130969015;
    public static final int spinnerItemStyle = 2130969016;
    public static final int spinnerStyle = 2130969017;
    public static final int splitTrack = 2130969018;
    public static final int srcCompat = 2130969019;
    public static final int stackFromEnd = 2130969020;
    /**
     * The state_ fields are ordinary int constants like the rest. Nothing in this class groups
     * them or sets them apart from the other fields beyond their shared name prefix.
     */
    public static final int state_above_anchor = 2130969021;
    public static final int state_collapsed = 2130969022;
    public static final int state_collapsible = 2130969023;
    public static final int state_liftable = 2130969024;
    public static final int state_lifted = 2130969025;
    public static final int statusBarBackground = 2130969026;
    public static final int statusBarScrim = 2130969027;
    public static final int strokeColor = 2130969028;
    public static final int strokeWidth = 2130969029;
    public static final int subMenuArrow = 2130969030;
    public static final int submitBackground = 2130969031;
    public static final int subtitle = 2130969032;
    public static final int subtitleTextAppearance = 2130969033;
    public static final int subtitleTextColor = 2130969034;
    public static final int subtitleTextStyle = 2130969035;
    public static final int suggestionRowLayout = 2130969036;
    public static final int switchMinHeight = 2130969037;
    public static final int switchMinWidth = 2130969038;
    public static final int switchPadding = 2130969039;
    public static final int switchStyle = 2130969040;
    public static final int switchTextAppearance = 2130969041;
    public static final int switchTextColor = 2130969042;
    public static final int switchTextOff = 2130969043;
    public static final int switchTextOn = 2130969044;
    public static final int switchTextSize = 2130969045;
    public static final int switchTextStyle = 2130969046;
    public static final int switchThumb = 2130969047;
    public static final int switchThumbTextPadding = 2130969048;
    public static final int switchTrack = 2130969049;
    public static final int switchTypeface = 2130969050;
    public static final int tabBackground = 2130969051;
    public static final int tabContentStart = 2130969052;
    public static final int tabGravity = 2130969053;
    public static final int tabIconTint = 2130969054;
    public static final int tabIconTintMode = 2130969055;
    public static final int tabIndicator = 2130969056;
    public static final int tabIndicatorAnimationDuration = 2130969057;
    public static final int tabIndicatorBottom = 2130969058;
    public static final int tabIndicatorColor = 2130969059;
    public static final int tabIndicatorFullWidth = 2130969060;
    public static final int tabIndicatorGravity = 2130969061;
    public static final int tabIndicatorHeight = 2130969062;
    public static final int tabInlineLabel = 2130969063;
    public static final int tabMaxWidth = 2130969064;
    public static final int tabMinWidth = 2130969065;
    public static final int tabMode = 2130969066;
    public static final int tabPadding = 2130969067;
    public static final int tabPaddingBottom = 2130969068;
    public static final int tabPaddingEnd = 2130969069;
    public static final int tabPaddingStart = 2130969070;
    public static final int tabPaddingTop = 2130969071;
    public static final int tabRippleColor = 2130969072;
    public static final int tabScrollableMinWidth = 2130969073;
    public static final int tabSelectedTextColor = 2130969074;
    public static final int tabStyle = 2130969075;
    public static final int tabTextAppearance = 2130969076;
    public static final int tabTextColor = 2130969077;
    public static final int tabTextSize2Line = 2130969078;
    public static final int tabUnboundedRipple = 2130969079;
    public static final int textAllCaps = 2130969080;
    public static final int textAppearanceBody1 = 2130969081;
    public static final int textAppearanceBody2 = 2130969082;
    public static final int textAppearanceButton = 2130969083;
    public static final int textAppearanceCaption = 2130969084;
    public static final int textAppearanceHeadline1 = 2130969085;
    public static final int textAppearanceHeadline2 = 2130969086;
    public static final int textAppearanceHeadline3 = 2130969087;
    public static final int textAppearanceHeadline4 = 2130969088;
    public static final int textAppearanceHeadline5 = 2130969089;
    public static final int textAppearanceHeadline6 = 2130969090;
    public static final int textAppearanceLargePopupMenu = 2130969091;
    public static final int textAppearanceListItem = 2130969092;
    public static final int textAppearanceListItemSecondary = 2130969093;
    public static final int textAppearanceListItemSmall = 2130969094;
    public static final int textAppearanceOverline = 2130969095;
    public static final int textAppearancePopupMenuHeader = 2130969096;
    public static final int textAppearanceSearchResultSubtitle = 2130969097;
    public static final int textAppearanceSearchResultTitle = 2130969098;
    public static final int textAppearanceSmall = 2130969099;
    public static final int textAppearanceSmallPopupMenu = 2130969100;
    public static final int textAppearanceSubtitle1 = 2130969101;
    public static final int textAppearanceSubtitle2 = 2130969102;
    public static final int textColor = 2130969103;
    public static final int textColorAlertDialogListItem = 2130969104;
    public static final int textColorSearchUrl = 2130969105;
    public static final int textEndPadding = 2130969106;
    public static final int textInputStyle = 2130969107;
    public static final int textSize = 2130969108;
    public static final int textStartPadding = 2130969109;
    /**
     * theme is a separate field from the many theme-prefixed names that follow it. Each one holds
     * its own number, one above the previous, from theme (2130969110) through
     * themeToolbarTitleTextAppearance (2130969158).
     */
    public static final int theme = 2130969110;
    public static final int themeAllCaps = 2130969111;
    public static final int themeBezelLeftMenuWidth = 2130969112;
    public static final int themeBezelLeftOffset = 2130969113;
    public static final int themeBezelLeftSyncScroll = 2130969114;
    public static final int themeBezelRightMenuWidth = 2130969115;
    public static final int themeBezelRightOffset = 2130969116;
    public static final int themeBezelRightSyncScroll = 2130969117;
    public static final int themeBezelScrimColor = 2130969118;
    public static final int themeBtnPrimaryDrawable = 2130969119;
    public static final int themeColorBtnPrimaryBgEnabled = 2130969120;
    public static final int themeColorBtnPrimaryText = 2130969121;
    public static final int themeColorHint = 2130969122;
    public static final int themeColorNormalH1 = 2130969123;
    public static final int themeColorNormalH2 = 2130969124;
    public static final int themeColorNormalH3 = 2130969125;
    public static final int themeColorPopupListBg = 2130969126;
    public static final int themeColorStatusBackground = 2130969127;
    public static final int themeColorText = 2130969128;
    public static final int themeColorTextDisabled = 2130969129;
    public static final int themeDivider = 2130969130;
    public static final int themeDividerPadding = 2130969131;
    public static final int themeFixSize = 2130969132;
    public static final int themeFont = 2130969133;
    public static final int themeGradColor = 2130969134;
    public static final int themeGradHighInterval = 2130969135;
    public static final int themeGradNb = 2130969136;
    public static final int themeGradWidth = 2130969137;
    public static final int themeIncludePrevious = 2130969138;
    public static final int themeInnerMarginH = 2130969139;
    public static final int themeInnerMarginNbH = 2130969140;
    public static final int themeInnerMarginNbW = 2130969141;
    public static final int themeInnerMarginW = 2130969142;
    public static final int themeListItemDrawable = 2130969143;
    public static final int themeRatioH = 2130969144;
    public static final int themeRatioW = 2130969145;
    public static final int themeShowDividers = 2130969146;
    public static final int themeStatusBarLight = 2130969147;
    public static final int themeStepColor = 2130969148;
    public static final int themeStepDrawable = 2130969149;
    public static final int themeStyleStepper = 2130969150;
    public static final int themeStyleStepperTutorial = 2130969151;
    public static final int themeTextH1Style = 2130969152;
    public static final int themeTextLinkStyle = 2130969153;
    public static final int themeTint = 2130969154;
    public static final int themeTipsBackgroundColor = 2130969155;
    public static final int themeTipsStyle = 2130969156;
    public static final int themeToolbarBg = 2130969157;
    public static final int themeToolbarTitleTextAppearance = 2130969158;
    /**
     * theme_bottom_bar_style is 2130969173, which is 15 above themeToolbarTitleTextAppearance's
     * 2130969158. The theme_picker_ and theme_style_ fields after it then rise by one each, up to
     * theme_style_picker_time (2130969211).
     */
    public static final int theme_bottom_bar_style = 2130969173;
    public static final int theme_is_immersive = 2130969174;
    public static final int theme_picker_calendar_dateTextAppearance = 2130969175;
    public static final int theme_picker_calendar_daySelectorColor = 2130969176;
    public static final int theme_picker_calendar_disabledDateColor = 2130969177;
    public static final int theme_picker_calendar_dividerHorizontal = 2130969178;
    public static final int theme_picker_calendar_firstDayOfWeek = 2130969179;
    public static final int theme_picker_calendar_focusedMonthDateBackgroundColor = 2130969180;
    public static final int theme_picker_calendar_focusedMonthDateColor = 2130969181;
    public static final int theme_picker_calendar_maxDate = 2130969182;
    public static final int theme_picker_calendar_minDate = 2130969183;
    public static final int theme_picker_calendar_selectedDateVerticalBar = 2130969184;
    public static final int theme_picker_calendar_selectedWeekBackgroundColor = 2130969185;
    public static final int theme_picker_calendar_showWeekNumber = 2130969186;
    public static final int theme_picker_calendar_shownWeekCount = 2130969187;
    public static final int theme_picker_calendar_unfocusedMonthDateColor = 2130969188;
    public static final int theme_picker_calendar_weekDayTextAppearance = 2130969189;
    public static final int theme_picker_calendar_weekNumberColor = 2130969190;
    public static final int theme_picker_calendar_weekSeparatorLineColor = 2130969191;
    public static final int theme_picker_date_calendarViewShown = 2130969192;
    public static final int theme_picker_date_internalLayout = 2130969193;
    public static final int theme_picker_date_maxDate = 2130969194;
    public static final int theme_picker_date_minDate = 2130969195;
    public static final int theme_picker_date_spinnersShown = 2130969196;
    public static final int theme_picker_internalLayout = 2130969197;
    public static final int theme_picker_internalMaxHeight = 2130969198;
    public static final int theme_picker_internalMaxWidth = 2130969199;
    public static final int theme_picker_internalMinHeight = 2130969200;
    public static final int theme_picker_internalMinWidth = 2130969201;
    public static final int theme_picker_selectionDivider = 2130969202;
    public static final int theme_picker_selectionDividerHeight = 2130969203;
    public static final int theme_picker_selectionDividersDistance = 2130969204;
    public static final int theme_picker_solidColor = 2130969205;
    public static final int theme_picker_virtualButtonPressedDrawable = 2130969206;
    public static final int theme_sfr_bezel_style = 2130969207;
    public static final int theme_style_picker_calendar = 2130969208;
    public static final int theme_style_picker_date = 2130969209;
    public static final int theme_style_picker_number = 2130969210;
    public static final int theme_style_picker_time = 2130969211;
    public static final int thickness = 2130969212;
    public static final int thumbTextPadding = 2130969213;
    public static final int thumbTint = 2130969214;
    public static final int thumbTintMode = 2130969215;
    public static final int tickMark = 2130969216;
    public static final int tickMarkTint = 2130969217;
    public static final int tickMarkTintMode = 2130969218;
    public static final int tint = 2130969219;
    public static final int tintMode = 2130969220;
    public static final int title = 2130969221;
    public static final int titleBase = 2130969222;
    public static final int titleEnabled = 2130969223;
    public static final int titleMargin = 2130969224;
    public static final int titleMarginBottom = 2130969225;
    public static final int titleMarginEnd = 2130969226;
    public static final int titleMarginStart = 2130969227;
    public static final int titleMarginTop = 2130969228;
    public static final int titleMargins = 2130969229;
    public static final int titlePadding = 2130969230;
    public static final int titleTextAppearance = 2130969231;
    public static final int titleTextColor = 2130969232;
    public static final int titleTextStyle = 2130969233;
    /**
     * Like homeAsUpIndicator, this field is a blank final assigned only in the static block. It is
     * not a compile-time constant and cannot appear where Java requires a constant expression. Its
     * run-time value sits between titleTextStyle (2130969233) and toolbarId (2130969235).
     */
    public static final int toolbarButtonColor;
    public static final int toolbarId = 2130969235;
    public static final int toolbarNavigationButtonStyle = 2130969236;
    public static final int toolbarStyle = 2130969237;
    public static final int tooltipForegroundColor = 2130969238;
    public static final int tooltipFrameBackground = 2130969239;
    public static final int tooltipText = 2130969240;
    public static final int topPadding = 2130969241;
    public static final int track = 2130969242;
    public static final int trackTint = 2130969243;
    public static final int trackTintMode = 2130969244;
    public static final int ttcIndex = 2130969245;
    public static final int useCompatPadding = 2130969246;
    public static final int verticalSeekbarStyle = 2130969247;
    public static final int viewInflaterClass = 2130969248;
    public static final int viewpagerTabPageIndicatorStyle = 2130969249;
    public static final int viewpagerTitlePageIndicatorStyle = 2130969250;
    public static final int voiceIcon = 2130969251;
    public static final int windowActionBar = 2130969252;
    public static final int windowActionBarOverlay = 2130969253;
    public static final int windowActionModeOverlay = 2130969254;
    public static final int windowContentOverlay = 2130969255;
    public static final int windowFixedHeightMajor = 2130969256;
    public static final int windowFixedHeightMinor = 2130969257;
    public static final int windowFixedWidthMajor = 2130969258;
    public static final int windowFixedWidthMinor = 2130969259;
    public static final int windowMinWidthMajor = 2130969260;
    public static final int windowMinWidthMinor = 2130969261;
    /**
     * The last declared value is 2130969262. Integer.MAX_VALUE is 2147483647, so there are
     * 16514385 values above it that still fit in an int literal. A number beyond that limit would
     * not compile as an int field.
     */
    public static final int windowNoTitle = 2130969262;

    static {
        // 2130968834 places homeAsUpIndicator between hintTextAppearance (2130968833) and
        // homeLayout (2130968835). Its value therefore keeps the one-step run of its neighbours
        // even though it is assigned here rather than in its declaration.
        homeAsUpIndicator = 2130968834;
        // 2130969234 places toolbarButtonColor between titleTextStyle (2130969233) and toolbarId
        // (2130969235). Code that reads it sees this value only after class initialisation has run
        // this line.
        toolbarButtonColor = 2130969234;
    }
}
