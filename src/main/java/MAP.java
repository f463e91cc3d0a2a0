/*
 * Runs a MIDlet map viewer in English or Arabic. startApp shows a splash form, builds the MapView2
 * tile view and its command menu, then starts a background thread that checks registration and
 * updates before it switches to the map form. The single MAP instance receives every form command,
 * TextBox command, route, search, location and download callback, and matches each command against
 * static ActionItem and Command fields. Favorites live in six record stores (name, lat, long,
 * snip, address, desc) that stay aligned by record id and use soft deletion; favoriteonmap turns
 * them into map markers. Routes and search results arrive from loaders and fill instruction and
 * result lists whose selections place markers and recenter the map.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * One object handles form actions (actionPerformed), LCDUI TextBox commands (commandAction),
 * routing results, location fixes, search results and map download events. Every handler reads and
 * writes the static fields below, so one handler's values are what the next handler sees, whatever
 * order the user and the network deliver events in.
 */
public class MAP extends MIDlet implements CommandListener2, RoutingListener, CommandListener, LocationListener2, SearchListener, EventSink {
	/**
	 * home screen
	 * */
	private Form mainDisplay;
	/**
	 * the main map view.
	 */
	public static Form mapForm;
	/**
	 * the map widget 
	 */
	public static MapView2 mapItem;
	/**
	 * the zoom menu items.
	 */
	public final static String[] zoomScales = {"Zoom +", //$NON-NLS-1$
		"Zoom -", //$NON-NLS-1$
		"City Level", //$NON-NLS-1$
	"Street Level"}; //$NON-NLS-1$
	/**
	 * the map zoom scale values.
	 */
	public final static int[] SCALES = {35000000,25000000,15000000, 10000000, 5000000, 3000000, 1000000,
		500000, 250000, 100000, 50000, 25000, 15000, 10000,6000,3000};
	/**
	 * cities names english
	 */
	public static String []cities={
		"Abu Dhabi-UAE",
		"Alexendria-EG",
		"Algers-DZ",
		"Amman-JO",
		"Aqaba-JO",
		"Baghdad-IQ",
		"Beirut-LB",
		"Cairo-EG",
		"Damascus-SY",
		"Doha-QA",
		"Dubai-UAE",
		"Hurguda-EG",
		"Jeddah-KSA",
		"Khartoum-SD",
		"Kuwait-KW",
		"Makkah-KSA",
		"Manama-BH",
		"Marrakesh-MA",
		"Medina-KSA",
		"Muscat-OM",
		"Rabat-MA",
		"Riyadh-KSA",
		"Sana'a-YE",
		"Sharm Sheikh-EG",
		"Tripoli-LY",
		"Tunisia-TN"};
	/**
	 * cities names arabic
	 */
	public static String []citiesar={
		"الاسكندرية",
		"الجزائر",
		"الخرطوم",
		"الدوحة",
		"الرياض",
		"العقبة",
		"الغردقة",
		"القاهرة",
		"المدينة",
		"أبو ظبي",
		"بغداد",
		"بيروت",
		"تونس",
		"جدّة",
		"دبي",
		"دمشق",
		"رباط",
		"شرم الشيخ",
		"صنعاء",
		"طرابلس",
		"عمّان",
		"كويت",
		"مراكش",
		"مسقط",
		"مكّة",
		"منامة"};
	/**
	 * cities longtitude english
	 */
	public static double []citieslong={
		54.38673,
		29.91905,
		3.10408,
		35.99011,
		35.00827,
		44.39434,
		35.50345,
		31.25038,
		36.31352,
		51.50738,
		55.2574,
		33.83627,
		39.17255,
		32.52571,
		48.00355,
		39.81595,
		50.58725,
		-8.00108,
		39.62261,
		58.57859,
		-6.83063,
		46.71799,
		44.25033,
		34.28896,
		13.1786,
		10.15235
	};
	/**
	 * cities latitude english
	 */
	public static double []citieslat={
		24.45158,
		31.19757,
		36.72186,
		31.97349,
		29.52606,
		33.3383,
		33.88326,
		30.04995,
		33.51936,
		25.295,
		25.20149,
		27.23974,
		21.54345,
		15.60634,
		29.33008,
		21.42687,
		26.21477,
		31.62992,
		24.4594,
		23.61821,
		34.02006,
		24.63459,
		15.31331,
		27.86305,
		32.87069,
		36.80689
	};
	/**
	 * cities longtitude arabic
	 */
	public static double []citieslongar={
		29.91905,
		3.10408,
		32.52571,
		51.50738,
		46.71799,
		35.00827,
		33.83627,
		31.25038,
		39.62261,
		54.38673,
		44.39434,
		35.50345,
		10.15235,
		39.17255,
		55.2574,
		36.31352,
		-6.83063,
		34.28896,
		44.25033,
		13.1786,
		35.99011,
		48.00355,
		-8.00108,
		58.57859,
		39.81595,
		50.58725	};
	/**
	 * cities latitude arabic
	 */
	public static double []citieslatar={
		31.19757,
		36.72186,
		15.60634,
		25.295,
		24.63459,
		29.52606,
		27.23974,
		30.04995,
		24.4594,
		24.45158,
		33.3383,
		33.88326,
		36.80689,
		21.54345,
		25.20149,
		33.51936,
		34.02006,
		27.86305,
		15.31331,
		32.87069,
		31.97349,
		29.33008,
		31.62992,
		23.61821,
		21.42687,
		26.21477};
	/**
	 * sattilite cities names english
	 */
	public static String []satcities={
		"Abu Dhabi-UAE",
		"Aleppo -SY",
		"Alexendria-EG",
		"Algers-DZ",
		"Amman-JO",
		"Aqaba-JO",
		"Beirut-LB",
		"Cairo-EG",
		"Damascus-SY",
		"Doha-QA",
		"Dubai-UAE",
		"Esfahan-IR",
		"Hurguda-EG",
		"Islamabad-PK",
		"Jeddah-KSA",
		"Kabul-AF",
		"Karachi-PK",
		"Khartoum-SD",
		"Kuwait-KW",
		"Lahore-PK",
		"Makkah-KSA",
		"Manama-BH",
		"Marrakesh-MA",
		"Mashhad-IR",
		"Medina-KSA",
		"Muscat-OM",
		"Rabat-MA",
		"Riyadh-KSA",
		"Sana'a-YE",
		"Sharm Sheikh-EG",
		"Tabriz-IR",
		"Tehran-IR",
		"Tripoli-LY",
		"Tunisia-TN",
		"Yerevan-AM"		};

	/**
	 * sattilite cities longtitude english
	 */
	public static double []satcitieslong={
		54.38673,
		37.166667,
		29.91905,
		3.10408,
		35.99011,
		35.00827,
		35.50345,
		31.25038,
		36.31352,
		51.50738,
		55.2574,
		51.683333,
		33.83627,
		73.049555,
		39.17255,
		69.179322,
		67.083881,
		32.52571,
		48.00355,
		74.338578,
		39.81595,
		50.58725,
		-8.00108,
		59.6,
		39.62261,
		58.57859,
		-6.83063,
		46.71799,
		44.25033,
		34.28896,
		46.3,
		51.42498,
		13.1786,
		10.15235,
		44.45355	
		};

	/**
	 * sattilite cities latitude english
	 */
	public static double []satcitieslat={
		24.45158,
		36.216667,
		31.19757,
		36.72186,
		31.97349,
		29.52606,
		33.88326,
		30.04995,
		33.51936,
		25.295,
		25.20149,
		32.65,
		27.23974,
		33.692166,
		21.54345,
		34.519618,
		24.883724,
		15.60634,
		29.33008,
		31.491719,
		21.42687,
		26.21477,
		31.62992,
		36.3,
		24.4594,
		23.61821,
		34.02006,
		24.63459,
		15.31331,
		27.86305,
		38.066667,
		35.67242,
		32.87069,
		36.80689,
		40.15475		
		};

	/**
	 * satellite cities names arabic
	 */
	public static String []satcitiesar={
		"الاسكندرية",
		"الجزائر",
		"الخرطوم",
		"الدوحة",
		"الرباط",
		"الرياض",
		"العقبة",
		"الغردقة",
		"القاهرة",
		"المدينة",
		"المنامة",
		"أبو ظبي",
		"أصفهان",
		"إسلام أباد",
		"بيروت",
		"تبريز",
		"تونس",
		"جدّة",
		"حلب",
		"دبي",
		"دمشق",
		"شرم الشيخ",
		"صنعاء",
		"طرابلس",
		"طهران",
		"عمان",
		"كابول",
		"كراتشي",
		"كويت",
		"لاهور",
		"مراكش",
		"مسقط",
		"مشهد",
		"مكّة",
		"يريفان"		
		};
	/**
	 * sattilite cities longtitude arabic
	 */
	public static double []satcitieslongar={
		29.91905,
		3.10408,
		32.52571,
		51.50738,
		-6.83063,
		46.71799,
		35.00827,
		33.83627,
		31.25038,
		39.62261,
		50.58725,
		54.38673,
		51.683333,
		73.049555,
		35.50345,
		46.3,
		10.15235,
		39.17255,
		37.166667,
		55.2574,
		36.31352,
		34.28896,
		44.25033,
		13.1786,
		51.42498,
		35.99011,
		69.179322,
		67.083881,
		48.00355,
		74.338578,
		-8.00108,
		58.57859,
		59.6,
		39.81595,
		44.45355		
		};
	/**
	 * sattilite cities latitude arabic
	 */
	public static double []satcitieslatar={
		31.19757,
		36.72186,
		15.60634,
		25.295,
		34.02006,
		24.63459,
		29.52606,
		27.23974,
		30.04995,
		24.4594,
		26.21477,
		24.45158,
		32.65,
		33.692166,
		33.88326,
		38.066667,
		36.80689,
		21.54345,
		36.216667,
		25.20149,
		33.51936,
		27.86305,
		15.31331,
		32.87069,
		35.67242,
		31.97349,
		34.519618,
		24.883724,
		29.33008,
		31.491719,
		31.62992,
		23.61821,
		36.3,
		21.42687,
		40.15475		
		};

	/**
	 * resource bundle that holds the translations.
	 */
	public static ResourceBundle resources;

	/**
	 * the splash title label.
	 */
	private Label titleLabel;


	/**
	 * the gps icon green
	 */
	public static Image gpsimage;
	/**
	 * the gps icon red
	 */
	public static Image gpsimagelost;
	/**
	 * the track on icon
	 */
	public static Image trackimage;
	/**
	 * the track off icon
	 */
	public static Image trackimagelost;
	/**
	 * the exit command
	 */
	public static ActionItem exitCommand;
	/**
	 * track me command
	 */
	public static ActionItem trackCommand;
	/**
	 * menu command
	 */
	public static ActionItem menuCommand;
	/**
	 * the views command
	 */
	public static ActionItem viewsCommand;
	/**
	 * the english language command
	 */
	public static ActionItem enlangCommand;
	/**
	 * the arabic language command
	 */
	public static ActionItem arlangCommand;
	/**
	 * the location marker.
	 */
	public static TimedOverlay gpsMarker;
	/**
	 * the direction command.
	 */
	public static ActionItem dirCommand;
	/**
	 * the start over command
	 */
	public static ActionItem resetCommand;
	/**
	 * the favorites command
	 */
	public static ActionItem favcommand;		
	/**
	 * the help command.
	 */
	public static ActionItem helpCommand;
	/**
	 * the search command.
	 */
	public static ActionItem searchCommand;
	/**
	 * the about command.
	 */
	public static ActionItem aboutCommand;
	/**
	 * the quick search command.
	 */
	public static ActionItem QuicksearchCommand;
	/**
	 * the invite a friend command.
	 */
	public static ActionItem inviteCommand;
	/**
	 * the zoom command.
	 */
	public static ActionItem zoomCommand;
	/**
	 * the direction line showen on the map.
	 */
	public static Polyline directionLine;	
	/**
	 * stores the start coordinates.
	 */
	public static GeoPoint3 startCoordinates;
	/**
	 * stores the end coordinates.
	 */
	public static GeoPoint3 endCoordinates;	
	/**
	 * the User's location
	 */
	public static MapMarker startp;
	/**
	 * End point's location
	 */
	public static MapMarker endp;
	/**
	 * the index for all saved favorite points
	 */
	public static int[] favindex;	
	/**
	 * array of points to show the direction intemediate.
	 */
	public static RouteStep[] inst;
	/**
	 * the current application language
	 */
	public static String lang;	
	/**
	 * the array of intermidate points on the map. 
	 */
	public static MapMarker[] directionplaces;
	/**
	 * the coordinates for all the places
	 */
	public static GeoPoint3[] directioncoo;
	/**
	 * all the places's images for directions.
	 */
	public static Image placeimg;	
	/**
	 * place request counter
	 * */
	public static int directionIndex;
	/**
	 * canvas that show the direction intemidate points
	 */
	public static Canvas dirCanvas;	
	/**
	 * status for points request
	 */
	public static boolean instreq;	
	/**
	 * status for search result back 
	 */
	public static boolean backtosearch;	
	/**
	 * status for show help form
	 */
	public static boolean helpstatus;	
	/**
	 * cities command
	 * */
	public static ActionItem citycommand;	
	/**
	 * the cities dialog
	 */
	private Alert citiesDialog;
	/**
	 * the list of currently displayed directions.
	 */
	private Form directionsForm;
	/**
	 * the favorite database used for reading writing operations
	 */
	public static RecordStore rs = null;	
	/**
	 * favorit point's name 
	 * */
	public static String poiname;	
	/**
	 * favorit point's street name 
	 * */
	public static String poisnip;	
	/**
	 * favorit point's address 
	 * */
	public static String poiadd;	
	/**
	 * favorit point's description
	 * */
	public static String poidesc;	
	/**
	 * favorit point's latitude 
	 * */
	public static String poilat;	
	/**
	 * favorit point's longtitude 
	 * */
	public static String poilong;	
	/**
	 * the favorites list
	 * */
	private ChoiceGroup favoritesList;
	/**
	 * choose start point
	 * */
	private Button startPointButton;
	/**
	 * choose end point
	 * */
	private Button endPointButton;
	/**
	 * show current location label
	 * */
	private Label currentLocationLabel;
	/**
	 * the ending point label
	 * */
	private Label endPointLabel;
	/**
	 * favorites form
	 * */
	public static Form favoritesForm;
	/**
	 * route form
	 * */
	public static Form routedg;
	/**
	 * route calculation dialog.
	 */
	public static Alert waitdg;
	/**
	 * double route identifier
	 */
	public static int switchmd;
	/**
	 * sms alert
	 */
	public static Alert smsdg;
	/**
	 * intermidiet points for sms,e-mail.
	 */
	public static String instmessage;	
	/**
	 * text box
	 * */
	public static TextBox inputtext;


	/**
	 * the exit command.
	 */
	public static Command EXIT_COMMAND;
	/**
	 * the ok command.
	 */
	public static Command OK_COMMAND;
	/**
	 * the back command.
	 */
	public static Command BACK_COMMAND;
	/**
	 * the send command.
	 */
	public static Command SEND_COMMAND;	
	/**
	 * the search command.
	 */
	public static Command SEARCH_COMMAND;		
	/**
	 * the edit command.
	 */
	public static Command EDIT_COMMAND;
	/**
	 * the back to poi command.
	 */
	public static Command BCKPOI_COMMAND;	
	/**
	 * Assigned by the constructor. Static helpers such as showtext and Quickcommitsearch have no
	 * this, so they use this reference as the command listener, the Display owner and the search
	 * listener.
	 */
	public static MAP instance=null;
	/**
	 * from favorite status
	 */
	public static int fromfav;
	/**
	 * all the favorite points on the map
	 */
	public static MapMarker[] favplace;	
	/**
	 * favorite's names array
	 * */
	public static String[] favname;
	/**
	 * favorite's street array
	 * */
	public static String[] favsnip;
	/**
	 * favorite's address array
	 * */
	public static String[] favadd;
	/**
	 * favorit's description array
	 * */	
	public static String[] favdesc;	
	/**
	 * favorit's longtitude array
	 * */
	public static double[] favelong;
	/**
	 * favorite's latitude array
	 * */
	public static double[] favelat;	
	/**
	 * status for satellite view
	 */
	public static boolean satview;
	/**
	 * the point picker dialog.
	 */
	public Alert pointDialog;
	/**
	 * location status
	 */
	public static int locstat;
	/**
	 * the location tracker
	 */
	public static LocationTracker gpsDataSource;
	/**
	 * status for map moving
	 */
	public static boolean mapMoved=false;	
	/**
	 * set while a map download is running.
	 */
	public static boolean doml=false;
	/**
	 * the start icon
	 */
	public static Image startimg;
	/**
	 * the end icon 
	 */
	public static Image endimage;
	/**
	 *search alert result
	 */
	public static Form searchresultdg;
	/**
	 * search result status 
	 */
	public static boolean allresult;	
	/**
	 * search results list
	 */
	public static GeoPoint3[] searchresultcoo;
	/**
	 * map click
	 */
	public static boolean checkmapcl=false;
	/**
	 * favorite selected
	 */
	public static boolean favoptioncl=false;	
	/**
	 * array of points to put the search result on it.
	 */
	public static MapMarker[] searchPoint=null;
	/**
	 * pin to put the search result on it.
	 */
	public static MapMarker searchPin=null;
	/**
	 * stores the currently selected place marker.
	 */
	private MapMarker selectedPlace;	
	/**
	 * old higt level
	 */
	public static int oldhigh;	
	/**
	 * the list of route instructions. 
	 */
	public static ChoiceGroup instructionList;	
	/**
	 * favorit select
	 */
	public static boolean favclick;	
	/**
	 * favorit center
	 */
	public static GeoPoint3 favcenter;	
	/**
	 * use my location
	 */
	public static boolean GPScomclicked=false;	
	/**
	 * favorite option dialog
	 */
	public static Alert favoption;	
	/**
	 * track me
	 */
	public static boolean trackme;		
	/**
	 * search offset.
	 */
	public static int searchOffset;
	/**
	 * search query
	 */
	public static String searchQuery;
	/**
	 * search filter
	 */
	public static String searchFilter;
	/**
	 * search type
	 */
	public static String searchTypeCode;
	/**
	 * second alert.
	 */
	public Alert sdg;	
	/**
	 * loading status
	 */
	public static boolean downstat;	
	/**
	 * last search type
	 */
	public static String lastSearchType;	
	/**
	 * last search filter
	 */
	public static String searchFilterCode;	
	/**
	 * last search query
	 */
	public static String lastSearchQuery;
	/**
	 * image id stored in the favorite description
	 * */
	public String imageid;

	/**
	 * Stores itself in instance before startApp runs, so static code reached from startApp can
	 * find the MIDlet.
	 */
	public MAP(){
		instance=this;		
	}


	/**
	 * stops MIDlet execution.
	 */
	public void exitMIDlet(){
		// destroyApp is empty, so nothing is released here. notifyDestroyed tells the application
		// manager that the MIDlet has ended, and instance is cleared after that.
		destroyApp(true);
		notifyDestroyed();
		if(instance!=null)
			instance=null;
	}

	/**
	 * starts up the application data.
	 */
	public void startApp(){
		// The favorite and point pick flags are cleared first, because MIDP may call startApp
		// again after a pause.
		checkmapcl=false;
		favoptioncl=false;
		Platform.init(this);
		satview=false;
		// The resource bundle, theme and start/end icons are loaded together. Any failure is
		// swallowed, and every field not yet assigned when the failure happens stays null.
		try {
			resources = ResourceBundle.load("/ayna.res");
			Application.getInstance().look.delayMs=100L;
			Application.getInstance().setTheme(resources.getTheme("aynamap"));
			Application.getInstance().look.hideScrollBar=true;
			startimg=Image.createImage("/f1.gif");
			endimage=Image.createImage("/f2.gif");
		} 
		catch (Exception e) {}
		titleLabel = new Label("Maps -Version 1.3.8-");
		titleLabel.setIcon(resources.getImage("logo"));
		titleLabel.setTextPosition(2);
		final Label bottomLabel = new Label(resources.getImage("bar"));
		mainDisplay = new Form();
		mainDisplay.setScrollable(false);
		titleLabel.setAlignment(4);
		bottomLabel.setAlignment(4);
		// The splash container fills the whole form. The logo title sits in the center and the bar
		// image sits at the bottom.
		Container container = new Container();
		container.setLayout(new BorderLayout());
		container.setPreferredSize(new Size(mainDisplay.getWidth(), mainDisplay.getHeight()));
		container.addWithConstraints("Center", //$NON-NLS-1$
				titleLabel);
		container.addWithConstraints("South", //$NON-NLS-1$
				bottomLabel);
		mainDisplay.addComponent(container);
		// The splash is shown before the state reset and the one-second sleep, so it stays on
		// screen while this same thread builds the map view.
		mainDisplay.show();	
		directionIndex=0;
		// -10 means no result page has been shown for the current query. searchResults treats it
		// as a new query and sets it to 0, and each Next command then adds 10.
		searchOffset=-10;
		locstat=0;
		instreq=false;
		allresult=false;
		backtosearch=false;
		helpstatus=false;
		switchmd=0;
		fromfav=0;
		GPScomclicked=false;
		trackme=false;
		oldhigh=2000;	
		// Keeps the splash visible for at least one second before the slower map construction
		// starts.
		try {Thread.sleep(1000L);
		}catch (Exception e) {}
		// The map is sized to the splash form. GeoPoint3 takes longitude first here, the same
		// order the city tables use when they build points.
		mapItem = new MapView2("YOUR_LICENSE_KEY", this, mainDisplay.getWidth(), mainDisplay.getHeight(), new GeoPoint3(35.77111,33.87781), 1);	
		final ZoomControl zoom = new ZoomControl();
		// Five map actions (indices 0, 1, 2, 3 and 6) are each bound twice, first to a negative
		// key code and then to a positive one, so each action can be reached from two different
		// keys.
		mapItem.setKeyMapping(0,-1);
		mapItem.setKeyMapping(1,-2);
		mapItem.setKeyMapping(2,-3);
		mapItem.setKeyMapping(3,-4);
		mapItem.setKeyMapping(6,-5);
		mapItem.setKeyMapping(0,50);
		mapItem.setKeyMapping(1,56);
		mapItem.setKeyMapping(2,52);
		mapItem.setKeyMapping(3,54);
		mapItem.setKeyMapping(6,53);
		mapItem.showZoomLevel(true);
		mapItem.enableControls();
		MapOptions.setCaching(true);
		MapOptions.setPreloading(true);
		MapOptions.setSmoothing(true);
		MapOptions.setCaching(true);
		// lang starts as English. Every later branch compares it with exactly "en" or "ar", so any
		// other value would change no labels and no projection.
		lang="en";
		// Street-map tiles in the current language. Every later projection switch passes the same
		// SCALES table, so a zoom level means the same scale in map and satellite modes.
		mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_en&","",64, SCALES,1,SCALES.length));
		try {
			// The placeholder image is set on mapItem.projection, which is the object just
			// installed. Each projection switch below therefore sets it again.
			mapItem.projection.setPlaceholderImage(Image.createImage("/notile.png"));
		} catch (Exception e) {
		}

		// The zoom control takes its range from the map. It has to be attached after
		// setProjection, which supplies the SCALES levels.
		zoom.setZoomRange(mapItem.getZoomRange());
		mapItem.setInfoPanel(zoom);
		mapItem.setAnimator(new ZoomController());  
		zoom.mode=1;    
		mapItem.startMapping();
		//set map listener
		mapItem.register(this);
		mapItem.notifyRepaint();
		//the form to add widget.
		mapForm = new Form();
		mapForm.setScrollable(false);
		initComponent();	
		mapForm.setLayout(new BorderLayout());
		// The map widget is wrapped in MapView together with instance. MapView.menuSelection and
		// MapView's route commands are shared with the handlers in this class.
		mapForm.addWithConstraints("Center", new MapView(mapItem,instance));
		mapForm.setActionListener(this);
		mapForm.setItemRenderer(new TextItemRenderer());		
		// Existing favorites are drawn on the map before the network check starts, so they show up
		// whenever the map form appears.
		favoriteonmap();		
		// The registration and update check runs on its own thread, so network I/O does not block
		// startApp. mapForm.show is called only from this thread, on success and on any exception,
		// so the splash stays up until the check ends.
		new Thread(new Runnable(){
			// Uses the same rule as MAP.split. It returns the trimmed, non-empty pieces found
			// before each separator and drops any text after the last separator. For example,
			// "1*X*" with "*" gives {"1","X"}.
			public static String[] tokenize(String s, String s1){
				// Build the list of tokens		    
				Vector v = new Vector();		    
				int pos;		    
				String token;		    		    
				while ((pos = s.indexOf(s1)) != -1) {		      
					token = s.substring(0, pos).trim();		      
					if (token.length() > 0){		    
						v.addElement(token);
					}		      
					// Skips one character past the start of the match, which removes the whole
					// separator only when the separator is one character long.
					s = s.substring(pos + 1, s.length());		    
				}	
				// Build the return value	
				String[] result = new String[v.size()];		
				for (int i=0; i<v.size(); i++)
					result[i] = (String)v.elementAt(i);
				return result;	
			}
			public void run() {
				try{
					new Registration();
					HttpConnection pc = null;
					// When the stored id equals this literal, the request asks for an id and
					// passes the whole response body to Registration.save with slot 1. If the
					// request fails, the id is set back to the same literal, so this branch is
					// chosen again.
					if (Registration.id.compareTo("zeta")==0) {
						try{
							final String url=new String("http://www.zeta.example/app/update.php?app=amap-k&get_id=1&v=138");
							pc = (HttpConnection) Connector.open(url);
							pc.setRequestMethod(HttpConnection.GET);
							// getResponseMessage makes the request go out before the body stream
							// is opened.
							pc.getResponseMessage();
							DataInputStream disHTTPInputStream = pc.openDataInputStream();
							InputStreamReader isr = new InputStreamReader(disHTTPInputStream, "UTF-8");
							int nChar;
							final StringBuffer temp = new StringBuffer();
							// Reads the body one UTF-8 character at a time until the end of the
							// stream. No content length is used.
							while ((nChar = isr.read()) != -1) {
								temp.append((char)nChar);
							}
							Registration.save(1,temp.toString());
						}
						catch (Exception e) {							
							Registration.id="zeta";
						}
					}
					else {
						// Otherwise the stored id and the version are sent. The body then decides
						// what happens: a leading '1' forces an update, a body equal to "0" means
						// no action, and any other body is handled according to its last
						// character.
						final String url=new String("http://www.zeta.example/app/update.php?app=amap-k&v=138&id="+Registration.id);
						pc = (HttpConnection) Connector.open(url);
						pc.setRequestMethod(HttpConnection.GET);
						pc.getResponseMessage();				        
						DataInputStream disHTTPInputStream = pc.openDataInputStream();
						InputStreamReader isr = new InputStreamReader(disHTTPInputStream, "UTF-8");
						int nChar;
						final StringBuffer temp = new StringBuffer();
						while ((nChar = isr.read()) != -1) {
							temp.append((char)nChar);
						}
						System.out.println(url);
						// An empty body makes charAt(0) throw. The outer catch then just shows the
						// map.
						if (temp.charAt(0)=='1') {
							final Alert updateDialog= new Alert("ZETA MAP");
							// The dialog cannot be closed, so its only exit is Update. Update
							// opens the second '*' field with platformRequest and exits the
							// MIDlet. For the body "1*X*", tokenize gives {"1","X"}, so "X" is
							// opened.
							updateDialog.setClosable(false);
							updateDialog.setLayout(new BoxLayout(2));
							final Label gpsavail= new Label("Version Expired");
							gpsavail.setAlignment(1);
							final Label gpsavailable= new Label("Please update");
							gpsavailable.setAlignment(1);
							updateDialog.addComponent(gpsavail);					
							updateDialog.addComponent(gpsavailable);	
							updateDialog.addCommand(new ActionItem("Update"){
								public void actionPerformed(CommandEvent e) {				
									try{            
										MAP.this.platformRequest(tokenize(temp.toString(),"*")[1]);
									}
									catch(Exception err){
										err.printStackTrace();
									}
									MAP.this.exitMIDlet();

								}
							});	
							updateDialog.show();
						}
						else if (temp.toString().compareTo("0")!=0) {
							// A body ending in '*' offers an optional install of the first '*'
							// field, for example "X" from "X*". Cancel only closes the dialog, so
							// the app keeps running.
							if (temp.charAt(temp.toString().length()-1)=='*') {

								final Alert updateDialog= new Alert("ZETA MAP");
								updateDialog.setClosable(false);
								updateDialog.setLayout(new BoxLayout(2));
								final Label gpsavail= new Label("New version");
								gpsavail.setAlignment(1);
								final Label gpsavailable= new Label("is available");
								gpsavailable.setAlignment(1);
								updateDialog.addComponent(gpsavail);						
								updateDialog.addComponent(gpsavailable);
								updateDialog.addCommand(new ActionItem("Cancel"){
									public void actionPerformed(CommandEvent e) {
										updateDialog.dispose();
									}
								});	
								updateDialog.addCommand(new ActionItem("Install"){
									public void actionPerformed(CommandEvent e) {				
										try{            
										MAP.this.platformRequest(tokenize(temp.toString(),"*")[0]);
										}
										catch(Exception err){
										err.printStackTrace();
										}
										MAP.this.exitMIDlet();

									}
								});	
								updateDialog.show();
							}
							// A body ending in '#' carries a position. Field 2 is passed first
							// (the longitude slot) and field 1 second, at zoom 8. For
							// "a#33.8#35.5#" the tokens are {"a","33.8","35.5"}, which gives
							// longitude 35.5 and latitude 33.8.
							if (temp.charAt(temp.toString().length()-1)=='#') {
								String pass[] = tokenize(temp.toString(), "#");
								mapItem.setCenterAndZoom(new GeoPoint3(Double.parseDouble(pass[2]),Double.parseDouble(pass[1])), 8);
							}
						}
					}
					// pc is still null when Connector.open failed in the first branch.
					if (pc!=null) {
						pc.close();
					}
					mapForm.show();
					// The microedition.location.version property is defined only where the
					// location API is available. The traffic reporter is started with the
					// registration id only in that case.
					if (System.getProperty("microedition.location.version") != null) {
						new TrafficSpeedReporter(Registration.id);
					}
				}
				catch(Exception ee){
					ee.printStackTrace();
					mapForm.show();
				}
			}
		}).start();
	}
	public void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {}

	/**
	 * -initializes all the images.
	 * -initializes all the commands.
	 */

	public static void initComponent() {	
		// Rebuilds the whole English menu: it removes every command, then assigns new ActionItem
		// objects to the static fields. actionPerformed matches commands by identity, so these
		// fields must always point at the items currently on the form. Call it after changing
		// satview or trackme, because those flags choose the view and track labels.
		Application.getInstance().translations = resources.getSection("ln", "es"); //$NON-NLS-1$
		mapForm.removeAllCommands();
		searchCommand = new ActionItem("Search");
		mapForm.addCommand(searchCommand);		
		exitCommand = new ActionItem("Exit");
		mapForm.addCommand(exitCommand);	
		aboutCommand = new ActionItem("About");
		mapForm.addCommand(aboutCommand);  
		inviteCommand = new ActionItem("Invite a friend");
		mapForm.addCommand(inviteCommand);
		helpCommand = new ActionItem("Help");
		mapForm.addCommand(helpCommand);
		arlangCommand = new ActionItem("بالعربية");
		mapForm.addCommand(arlangCommand);		
		zoomCommand= new ActionItem("Zoom...");
		mapForm.addCommand(zoomCommand);	
		dirCommand= new ActionItem("Direction...");
		mapForm.addCommand(dirCommand);		
		QuicksearchCommand = new ActionItem("Quick Search");
		mapForm.addCommand(QuicksearchCommand);
		citycommand = new ActionItem("Cities...");
		mapForm.addCommand(citycommand);
		// Exactly one view item is added: "Satellite" while map tiles are shown and "Map" while
		// satellite tiles are shown.
		if(!satview) {
			viewsCommand= new ActionItem("Satellite");
			mapForm.addCommand(viewsCommand);					
		}	
		if(satview){
			viewsCommand= new ActionItem("Map");
			mapForm.addCommand(viewsCommand);					
		}
		favcommand = new ActionItem("Favorites...");
		mapForm.addCommand(favcommand);		
		if(!trackme) {	
			trackCommand= new ActionItem("Track On");
			// The track item is added only where the location API property exists, but
			// trackCommand is assigned in either case.
			if (System.getProperty("microedition.location.version") != null) {
				mapForm.addCommand(trackCommand);	
			}
		}
		if(trackme) {
			trackCommand= new ActionItem("Track Off");
			if (System.getProperty("microedition.location.version") != null) {
				mapForm.addCommand(trackCommand);	
			}
		}
		// resetCommand and menuCommand are replaced here but not added. The route-step handler and
		// the Add to favorite buttons add their own instances later.
		resetCommand = new ActionItem("Start over");
		menuCommand = new ActionItem("Cancel");
		// Tracking marker icons. A missing image only prints a stack trace, and the field keeps
		// its previous image.
		try {
			gpsimage=Image.createImage("/gps.png");
			gpsimagelost=Image.createImage("/gpslost.png");
			trackimage=Image.createImage("/trackon.png");
			trackimagelost=Image.createImage("/trackoff.png");	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arabic counterpart of initComponent, with the same command order except that enlangCommand
	 * takes the place of arlangCommand. It loads the GPS marker icons from other resource names
	 * and leaves the track icons as initComponent last loaded them.
	 */
	public static void initComponentar() {	
		Application.getInstance().translations = resources.getSection("lnar", "es"); //$NON-NLS-1$
		mapForm.removeAllCommands();
		searchCommand = new ActionItem("أبحث");
		mapForm.addCommand(searchCommand);		
		exitCommand = new ActionItem("خروج");
		mapForm.addCommand(exitCommand);	
		aboutCommand = new ActionItem("عن البرنامج");
		mapForm.addCommand(aboutCommand);  
		inviteCommand = new ActionItem("دعوة صديق");
		mapForm.addCommand(inviteCommand);
		helpCommand = new ActionItem("مساعدة");
		mapForm.addCommand(helpCommand);
		enlangCommand = new ActionItem("In English");
		mapForm.addCommand(enlangCommand);		
		zoomCommand= new ActionItem("تقريب...");
		mapForm.addCommand(zoomCommand);	
		dirCommand= new ActionItem("وجهة التنقّل...");
		mapForm.addCommand(dirCommand);
		QuicksearchCommand = new ActionItem("بحث سريع");
		mapForm.addCommand(QuicksearchCommand);
		citycommand = new ActionItem("المدن...");
		mapForm.addCommand(citycommand);
		if(!satview) {
			viewsCommand= new ActionItem("جوّي");
			mapForm.addCommand(viewsCommand);					
		}	
		if(satview) {	
			viewsCommand= new ActionItem("خريطة");
			mapForm.addCommand(viewsCommand);					
		}		
		favcommand = new ActionItem("المفضّلات...");
		mapForm.addCommand(favcommand);		
		if(!trackme) {	
			trackCommand= new ActionItem("تتبع");
			if (System.getProperty("microedition.location.version") != null) {
				mapForm.addCommand(trackCommand);
			}
		}
		if(trackme) {
			trackCommand= new ActionItem("عدم التتبع");
			if (System.getProperty("microedition.location.version") != null) {
				mapForm.addCommand(trackCommand);
			}
		}		
		resetCommand = new ActionItem("تجديد الاتجاه");
		menuCommand = new ActionItem("الغاء");
		try {
			gpsimage=Image.createImage("/gps_marker.png");
			gpsimagelost=Image.createImage("/gps_connection_lost.png");	

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches form commands by identity against the current static ActionItem fields. Each
	 * field holds its own new object, so at most one of these separate checks matches. Dialog
	 * buttons have their own anonymous handlers and never arrive here.
	 */
	public void actionPerformed(CommandEvent a) {	
		ActionItem con = a.getCommand();
		/**
		 * exit command.
		 */
		if(con==exitCommand) 
		{

			mapItem.updateFocus2();			
			exitMIDlet();
		}
		/**
		 * menu item.
		 */
		if(con==menuCommand) 
		{		
			// Cancels the add-favorite pick mode. Setting menuSelection to -1 and clearing both
			// click flags turns the pick off, and the rebuilt menu no longer contains Cancel.
			MapView.menuSelection=-1;
			checkmapcl=false;
			favoptioncl=false;
			if (lang.compareTo("en")==0) {
				initComponent();

			}

			if (lang.compareTo("ar")==0) {
				initComponentar();

			}
		}	

		if(con==searchCommand) 
		{
			// showtext page 2 is the search TextBox. Its Search command is handled in
			// commandAction.
			showtext(2,"0","0");
		}
		/**
		 * zoom command.
		 */
		if(con==zoomCommand) {		
			final Alert zoomDialog = new Alert("Zooming");
			zoomDialog.setLayout(new BoxLayout(2));
			zoomDialog.setScrollable(false);
			final ChoiceGroup list = new ChoiceGroup(zoomScales);
			list.setFocusable(false);	
			list.setItemRenderer(new TextItemRenderer());
			list.addActionListener(new CommandListener2(){

				public void actionPerformed(CommandEvent a) {
					zoomDialog.dispose();
					// The selected index follows the zoomScales order: 0 zooms in, 1 zooms out, 2
					// sets level 11 (City Level, the level the city list also uses), and 3 sets
					// level 15 (Street Level, the level favorites also use).
					if (list.getSelectedIndex()==0) {mapItem.zoomIn();}
					if (list.getSelectedIndex()==1) {mapItem.zoomOut();}
					if (list.getSelectedIndex()==2) {mapItem.setZoom(11);}
					if (list.getSelectedIndex()==3) {mapItem.setZoom(15);}
				}});
			zoomDialog.addCommand(new ActionItem("Back"){
				public void actionPerformed(CommandEvent a) {
					zoomDialog.dispose();
				}
			});
			zoomDialog.addComponent(list);
			zoomDialog.show();

		}
		/**
		 * quick search command.
		 */
		if(con==QuicksearchCommand) 
		{
			new QuickSearchMenu();			
		}
		/**
		 * track me.
		 */
		if(con==trackCommand) {
			// Turning tracking on sets mapMoved to false, so setLocation recenters on each fix.
			// The new tracker passes fixes to gpsMarker, which is built with both GPS icons, and
			// also passes them to this MIDlet through addListener.
			if(!trackme) {
				Application.getInstance().translations = resources.getSection("track", "es"); //$NON-NLS-1$
				trackme=true;
				mapMoved=false;
				// clearLayer runs first, so any earlier overlay is gone before the new tracker
				// becomes the overlay layer.
				mapItem.clearLayer();
				gpsDataSource = new LocationTracker(3000L);
				gpsMarker=new TimedOverlay(new MarkerIcon(gpsimage,6,6),new MarkerIcon(gpsimagelost,6,6), 3000,true);

				gpsDataSource.setListener(gpsMarker);
				gpsDataSource.addListener(this);
				mapItem.setOverlayLayer(gpsDataSource);	

			}		
			else if(trackme) {
				// Turning tracking off sets mapMoved to true, so later fixes no longer recenter
				// the map, and clearLayer removes the tracker overlay.
				Application.getInstance().translations = resources.getSection("trackln", "es"); //$NON-NLS-1$
				trackme=false;
				mapMoved=true;
				mapItem.clearLayer();
			}
			// The menu is rebuilt in the current language so the track item shows its new label.
			if (lang.compareTo("en")==0) {
				initComponent();

			}
			if (lang.compareTo("ar")==0) {
				initComponentar();

			}
		}
		/**
		 * invite a friend.
		 */
		if(con==inviteCommand) {
			// The phone field accepts digits through the "123" input mode. Send starts a
			// MessageSender thread with an endpoint for the current language and the typed text.
			// The dialog stays open until Back.
			final Alert invitedg = new Alert();
			invitedg.setLayout(new BoxLayout(2));
			invitedg.setScrollable(false);
			final Label invitelabel= new Label();
			final Label invitelabeltwo= new Label();
			final TextField phtextField= new TextField();
			phtextField.constraint=2;
			phtextField.setInputModes(new String[]{"123"});
			final Button sendbutton= new Button();
			sendbutton.setAlignment(4);
			sendbutton.getStyle().setBgColor(15785090, true);			
			if (lang.compareTo("en")==0) {
				invitedg.setTitle("Invitation");
				invitelabel.setAlignment(1);
				invitelabeltwo.setAlignment(1);
				invitelabel.setText("Invite your friend");
				invitelabeltwo.setText("to use Maps");
				phtextField.focused=true;
				sendbutton.setText("Send");
				sendbutton.addActionListener(new CommandListener2() {
					public void actionPerformed(CommandEvent a) {	
						new Thread(new MessageSender("http://jawal.zeta.example/maps.php?lang=en",phtextField.text)).start();
					}});
			}
			if (lang.compareTo("ar")==0) {
				invitedg.setTitle("دعوة");
				invitelabel.setAlignment(3);
				invitelabeltwo.setAlignment(3);
				invitelabel.setText("أدع صديقك");
				invitelabeltwo.setText("لأستخدام الخرائط");
				phtextField.focused=true;
				sendbutton.setText("أرسل");
				sendbutton.addActionListener(new CommandListener2() {
					public void actionPerformed(CommandEvent a) {	
						new Thread(new MessageSender("http://jawal.zeta.example/maps.php?lang=ar",phtextField.text)).start();
					}});
			}			
			invitedg.addCommand(new ActionItem("Back"){
				public void actionPerformed(CommandEvent a) {
					invitedg.dispose();
				}
			});			
			invitedg.addComponent(invitelabel);
			invitedg.addComponent(invitelabeltwo);
			invitedg.addComponent(phtextField);
			invitedg.addComponent(sendbutton);
			invitedg.show();
		}
		/**
		 * about command.
		 */
		if(con==aboutCommand)
		{
			final Alert aboutDialog = new Alert();
			aboutDialog.setLayout(new BoxLayout(2));
			if (lang.compareTo("en")==0) {
				aboutDialog.setTitle("About");
				final Label aboutlabel= new Label("Zeta maps"); 
				aboutlabel.setAlignment(1);
				final Label aboutlabeltween= new Label("Version-1.3.8"); 
				aboutlabeltween.setAlignment(1);
				final Label aboutlabelt= new Label("© Zeta Corporation-2009");
				aboutlabelt.setAlignment(1);
				aboutDialog.addComponent(aboutlabel);
				aboutDialog.addComponent(aboutlabeltween);
				aboutDialog.addComponent(aboutlabelt);
				aboutDialog.addCommand(new ActionItem("OK"){
					public void actionPerformed(CommandEvent a) {
						aboutDialog.dispose();
					}
				});
			}
			if (lang.compareTo("ar")==0) {
				aboutDialog.setTitle("عن البرنامج");
				final Label aboutlabel= new Label("خرائط زيتا");
				aboutlabel.setAlignment(3);
				final Label aboutlabeltween= new Label("النسخة-1.3.8");
				aboutlabeltween.setAlignment(3);
				final Label aboutlabelt= new Label("© شركة زيتا-2009");
				aboutlabelt.setAlignment(3);
				aboutDialog.addComponent(aboutlabel);	
				aboutDialog.addComponent(aboutlabeltween);	
				aboutDialog.addComponent(aboutlabelt);	
				aboutDialog.addCommand(new ActionItem("تم"){
					public void actionPerformed(CommandEvent a) {
						aboutDialog.dispose();
					}
				});
			}
			aboutDialog.show();

		}
		/**
		 * help command.
		 */
		if(con==helpCommand) {
			new HelpMenu(lang).show();

		}
		/**
		 * favcommand command.
		 */
		if(con==favcommand) {
			showFavorites();
		}
		/**
		 * change view artificial map.
		 */
		if(con==viewsCommand&&!downstat)
		{	
			if(satview){
				Application.getInstance().translations = resources.getSection("views", "es"); //$NON-NLS-1$
				satview=false;
				if (lang.compareTo("en")==0) {
					mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_en&","",64,SCALES,1,SCALES.length));
				}
				if (lang.compareTo("ar")==0) {
					mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_ar&","",64,SCALES,1,SCALES.length));
				}
				try {
					mapItem.projection.setPlaceholderImage(Image.createImage("/notile.png"));
				} catch (Exception e) {}
				mapItem.notifyRepaint();
			}
			else if(!satview) {
				Application.getInstance().translations = resources.getSection("viewsln", "es"); //$NON-NLS-1$
				satview=true;
				mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2r64j&","",64,SCALES,1,SCALES.length));
				try {
					mapItem.projection.setPlaceholderImage(Image.createImage("/notile.png"));
				} catch (Exception e) {}
				mapItem.notifyRepaint();
			}
		}
		/**
		 * arlangCommand command.
		 */
		if(con==arlangCommand)
		{

			// lang is set before initComponentar, so later language checks see Arabic. The
			// projection keeps the current map or satellite mode; only map tiles change to the
			// Arabic set.
			lang="ar";
			if (!satview) {
				mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_ar&","",64,SCALES,1,SCALES.length));
			}
			if (satview) {
				mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2r64j&","",64,SCALES,1,SCALES.length));
			}
			try {
				mapItem.projection.setPlaceholderImage(Image.createImage("/notile.png"));
			} catch (Exception e) {}
			initComponentar();
		}

		/**
		 * enlangCommand command.
		 */
		if(con==enlangCommand)
		{
			// The English switch mirrors the Arabic one: lang first, then the projection for the
			// current mode, then the English menu.
			lang="en";
			if (!satview){
				mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2m_en&","",64,SCALES,1,SCALES.length));
			}
			if (satview) {
				mapItem.setProjection(new TileUrlBuilder("http://map961.zeta.example/cgi-bin/ts?lang=2r64j&","",64,SCALES,1,SCALES.length));
			}
			try {
				mapItem.projection.setPlaceholderImage(Image.createImage("/notile.png"));
			} catch (Exception e) {}
			initComponent();

		}
		/**
		 * show the direction form.
		 */
		if(con==dirCommand) {
			showDirectionsForm();
		}
		/**
		 * reset the directions.
		 */
		if(con==resetCommand)
		{	
			// cleardirec removes the route and its markers. Where the location API exists, the
			// tracker and marker are stopped and mapMoved is set, so no later fix recenters the
			// map. The menu is then rebuilt inline for each language, like initComponent but
			// without changing translations or reloading icons.
			cleardirec();
			if (System.getProperty("microedition.location.version") != null) {

				if(gpsDataSource!=null){
					gpsDataSource.stopTracking();
				}
				if(gpsMarker!=null){
					gpsMarker.stop();
				}
				mapMoved=true;
				mapItem.clearLayer();
			}
			instreq=false;
			backtosearch=false;
			allresult=false;
			//start over menu
			if (lang.compareTo("ar")==0) {
				mapForm.removeAllCommands();				
				searchCommand = new ActionItem("أبحث");
				mapForm.addCommand(searchCommand);				
				exitCommand = new ActionItem("خروج");
				mapForm.addCommand(exitCommand);	
				aboutCommand = new ActionItem("عن البرنامج");
				mapForm.addCommand(aboutCommand);  
				inviteCommand = new ActionItem("دعوة صديق");
				mapForm.addCommand(inviteCommand);
				helpCommand = new ActionItem("مساعدة");
				mapForm.addCommand(helpCommand);
				enlangCommand = new ActionItem("In English");
				mapForm.addCommand(enlangCommand);		
				zoomCommand= new ActionItem("تقريب...");
				mapForm.addCommand(zoomCommand);	
				dirCommand= new ActionItem("وجهة التنقّل...");
				mapForm.addCommand(dirCommand);				
				QuicksearchCommand = new ActionItem("بحث سريع");
				mapForm.addCommand(QuicksearchCommand);
				citycommand = new ActionItem("المدن...");
				mapForm.addCommand(citycommand);
				if(!satview) {
					viewsCommand= new ActionItem("جوّي");
					mapForm.addCommand(viewsCommand);					
				}	
				if(satview) {	
					viewsCommand= new ActionItem("خريطة");
					mapForm.addCommand(viewsCommand);					
				}		
				favcommand = new ActionItem("المفضّلات...");
				mapForm.addCommand(favcommand);		
				if(!trackme) {	
					trackCommand= new ActionItem("تتبع");
					if (System.getProperty("microedition.location.version") != null) {
						mapForm.addCommand(trackCommand);
					}
				}
				if(trackme) {
					trackCommand= new ActionItem("عدم التتبع");
					if (System.getProperty("microedition.location.version") != null) {
						mapForm.addCommand(trackCommand);
					}
				}		

			}
			//start over menu
			if (lang.compareTo("en")==0) {
				mapForm.removeAllCommands();					
				searchCommand = new ActionItem("Search");
				mapForm.addCommand(searchCommand);		
				exitCommand = new ActionItem("Exit");
				mapForm.addCommand(exitCommand);	
				aboutCommand = new ActionItem("About");
				mapForm.addCommand(aboutCommand);  
				inviteCommand = new ActionItem("Invite a friend");
				mapForm.addCommand(inviteCommand);
				helpCommand = new ActionItem("Help");
				mapForm.addCommand(helpCommand);
				arlangCommand = new ActionItem("بالعربية");
				mapForm.addCommand(arlangCommand);		
				zoomCommand= new ActionItem("Zoom...");
				mapForm.addCommand(zoomCommand);	
				dirCommand= new ActionItem("Direction...");
				mapForm.addCommand(dirCommand);					
				QuicksearchCommand = new ActionItem("Quick Search");
				mapForm.addCommand(QuicksearchCommand);
				citycommand = new ActionItem("Cities...");
				mapForm.addCommand(citycommand);
				if(!satview) {
					viewsCommand= new ActionItem("Satellite");
					mapForm.addCommand(viewsCommand);					
				}	
				if(satview){
					viewsCommand= new ActionItem("Map");
					mapForm.addCommand(viewsCommand);					
				}
				favcommand = new ActionItem("Favorites...");
				mapForm.addCommand(favcommand);		
				if(!trackme) {	
					trackCommand= new ActionItem("Track On");
					if (System.getProperty("microedition.location.version") != null) {
						mapForm.addCommand(trackCommand);	
					}
				}
				if(trackme) {
					trackCommand= new ActionItem("Track Off");
					if (System.getProperty("microedition.location.version") != null) {
						mapForm.addCommand(trackCommand);	
					}
				}
				resetCommand = new ActionItem("Start over");
			}					
		}
		if (con== citycommand) {					
			showCitiesDialog();
		}

	}
	/**
	 * starts the route calculation and shows the wait dialog.
	 */

	private void showRouteDialog() {
		// Starts the route request from startCoordinates to endCoordinates, with lang and a graph
		// flag appended, before the wait dialog is built. routeFound (through buildinstform) and
		// the routing error callbacks all dispose waitdg, so they rely on it being assigned here.
		final RouteLoader rl = new RouteLoader(this, "http://maps.zeta.example/kml/",
				lang+"&graph=1", startCoordinates,
				endCoordinates);

		rl.load();
		//		prepare the dialog.
		waitdg = new Alert();
		waitdg.setTitle("Calculating Route");
		waitdg.setLayout(new BoxLayout(2));
		final Label waitLabel= new Label(resources.getImage("wait"));
		waitLabel.setText("Please wait...");
		waitLabel.setTextPosition(2);
		waitLabel.setAlignment(4);
		waitdg.addComponent(waitLabel);		
		//		cancel button.
		waitdg.addCommand(new ActionItem("Back"){
			public void actionPerformed(CommandEvent a) {				
				if(lang.compareTo("ar")==0) {
					mapForm.removeAllCommands();
					initComponentar();
				}
				if(lang.compareTo("en")==0) {
					mapForm.removeAllCommands();
					initComponent();
				}		
				mapForm.show();
			}
		});
		//		finally show the dialog.
		waitdg.show();



	}

	public void networkError() {
	}


	/**
	 * called when a route has been parsed.
	 */

	public void routeFound(RouteOverlay ro) {
		if (ro == null) {			
			return;
		}
		// inst holds the route steps. buildinstform lists them and createdirectionplaces builds
		// directioncoo in the same index order.
		inst=ro.markers;
		// The line is kept in directionLine so cleardirec can remove this exact object later.
		directionLine=new Polyline(ro.polyline.points, new BorderStyle(11674146, 4));		
		backtosearch=false;
		mapItem.addPolyline(directionLine);
		buildinstform();
	}	
	/**
	 * when the direction points not availabe
	 */
	public void routingParsingError(String msg) { 
		// Removes Start over, reports the failure, closes the wait dialog and clears any partial
		// route state.
		mapForm.removeCommand(resetCommand);
		Alert.showDialog("MAP", "the requested direction is not available now","OK",null);
		waitdg.dispose();
		cleardirec();
	}
	/**
	 * when the direction points not availabe
	 */
	public void routingErrors(int[] msg) {
		Alert.showDialog("MAP", "the requested direction is not available now","OK",null);
		waitdg.dispose();
		cleardirec();
	}
	/**
	 * removes the route and its markers from the map.
	 */

	public static void cleardirec() {
		// The start and end markers and the route line are removed by reference before their
		// fields are set to null. Because of the early return below, step markers, search markers
		// and the search pin are removed only when step markers exist. trackme is also set to
		// false.
		trackme=false;
		mapItem.removeMarker(startp);
		mapItem.removeMarker(endp);
		mapItem.removePolyline(directionLine);
		startp=null;
		endp=null;
		directionLine=null;
		directioncoo=null;
		directionIndex=0;
		instreq=false;
		favoptioncl=false;
		if (directionplaces==null) {
			return;
		}
		mapItem.removeMarkers(directionplaces);
		directionplaces=null;
		if(searchPoint!=null){
			mapItem.removeMarkers(searchPoint);
			searchPoint=null;
		}

		mapItem.removeMarker(searchPin);

	}
	/**
	 * splite string.
	 */

	public static String[] split(String s, String divider){
		// Build the list of tokens		    
		Vector v = new Vector();		    
		int pos;		    
		String token;		    		    
		while ((pos = s.indexOf(divider)) != -1) {		      
			token = s.substring(0, pos).trim();		      
			if (token.length() > 0){		    
				v.addElement(token);
			}		      
			// With a longer divider such as "*#*", the rest of the divider stays at the front of
			// the next piece. showPoiEditor strips those characters afterwards.
			s = s.substring(pos + 1, s.length());		    
		}	
		// Build the return value	
		String[] result = new String[v.size()];		
		for (int i=0; i<v.size(); i++)
			result[i] = (String)v.elementAt(i);
		return result;	
	}

	/**
	 * the places's images for directions intermidate points.
	 */

	public static void createdirectionplaces() {			

		// Builds one marker per route step, in inst order, so a list index also finds the step's
		// coordinate in directioncoo. Three pieces give the icon name from piece 1 and the label
		// from piece 2. Two pieces use pieces 0 and 1. A single piece is both icon name and label,
		// with /circle.gif as the fallback icon. For "a*turn*Main St*" the icon is /gif/turn.gif
		// and the label is "Main St".
		String name = null;
		String[] tmp;
		directionplaces = new MapMarker[inst.length];
		directioncoo=new GeoPoint3[inst.length];
		for(int i=0;i<inst.length;i++) {	
			tmp=split(inst[i].instruction, "*");
			if (tmp.length==3) {
				try {
					// placeimg and name carry over between iterations, so a failed icon load or a
					// step with no pieces reuses the previous step's icon or label.
					placeimg=Image.createImage("/gif/"+tmp[1]+".gif");
				} catch (Exception e) {			}
				name=tmp[2];	
			}
			else if (tmp.length==2) {
				try {
					placeimg=Image.createImage("/gif/"+tmp[0]+".gif");
				} catch (Exception e) {			}
				name=tmp[1];	
			}	
			else if (tmp.length==1) {		
				try {
					placeimg=Image.createImage("/gif/"+tmp[0]+".gif");
				} catch (Exception e) {
					try {
						placeimg=Image.createImage("/circle.gif");
					} catch (IOException e1) {}
				}							
				name=tmp[0];

			}			
			directionplaces[i]=new MapMarker(i, name, new MarkerIcon(placeimg, 6,6), inst[i].point);
			directioncoo[i]=inst[i].point;	
		}
		mapItem.addMarkers(directionplaces);
	}
	/**
	 * shows the cities menu dialog.
	 */
	private void showCitiesDialog() {		
		// Chooses one of four name tables by satview and lang. Each table has its own longitude
		// and latitude arrays in the same order, because the Arabic names are sorted differently.
		// Index i of a name must match index i of both of its coordinate arrays. Selecting an item
		// and Go to both center the map at zoom 11.
		citiesDialog = new Alert();
		if(!satview) {			
			if (lang.compareTo("en")==0) {
				citiesDialog.setTitle("Cities");
				citiesDialog.setLayout(new BoxLayout(2));
				citiesDialog.setScrollable(false);
				final ChoiceGroup list = new ChoiceGroup(cities);
				list.setItemRenderer(new TextItemRenderer());
				list.addActionListener(new CommandListener2(){

					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						// English index 7 is Cairo-EG, so this uses citieslong[7] = 31.25038 and
						// citieslat[7] = 30.04995.
						mapItem.setCenterAndZoom(new GeoPoint3(citieslong[list.getSelectedIndex()],citieslat[list.getSelectedIndex()]), 11);
					}});
				list.setScrollToSelected(true);
				list.setFocusable(false);
				list.setPreferredSize(new Size(citiesDialog.getWidth(), citiesDialog.getHeight()));
				citiesDialog.addComponent(list);
				citiesDialog.addCommand(new ActionItem("Go to"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						mapItem.setCenterAndZoom(new GeoPoint3(citieslong[list.getSelectedIndex()],citieslat[list.getSelectedIndex()]), 11);
					}
				});
				citiesDialog.addCommand(new ActionItem("Cancel"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
					}
				});				
			}
			if (lang.compareTo("ar")==0) {
				citiesDialog.setTitle("المدن");
				citiesDialog.setLayout(new BoxLayout(2));
				citiesDialog.setScrollable(false);
				final ChoiceGroup list = new ChoiceGroup(citiesar);
				list.setItemRenderer(new TextItemRenderer());
				list.addActionListener(new CommandListener2(){

					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						// The Arabic order differs from the English one: index 0 is Alexandria
						// here but Abu Dhabi in cities. That is why the Arabic lists use
						// citieslongar and citieslatar.
						mapItem.setCenterAndZoom(new GeoPoint3(citieslongar[list.getSelectedIndex()],citieslatar[list.getSelectedIndex()]), 11);
					}});
				list.setScrollToSelected(true);
				list.setFocusable(false);
				list.setPreferredSize(new Size(citiesDialog.getWidth(), citiesDialog.getHeight()));
				citiesDialog.addComponent(list);
				citiesDialog.addCommand(new ActionItem("الذهاب إلى"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						mapItem.setCenterAndZoom(new GeoPoint3(citieslongar[list.getSelectedIndex()],citieslatar[list.getSelectedIndex()]), 11);
					}});
				citiesDialog.addCommand(new ActionItem("إلغاء"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
					}
				});	
			}				
		}
		else if(satview) {
			if (lang.compareTo("en")==0) {
				citiesDialog.setTitle("Cities");
				citiesDialog.setLayout(new BoxLayout(2));
				citiesDialog.setScrollable(false);
				final ChoiceGroup list = new ChoiceGroup(satcities);
				list.setItemRenderer(new TextItemRenderer());
				list.addActionListener(new CommandListener2(){

					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						// The satellite tables list more cities, so their indices differ from the
						// map tables. For example, index 1 is "Aleppo -SY" here but
						// "Alexendria-EG" in cities.
						mapItem.setCenterAndZoom(new GeoPoint3(satcitieslong[list.getSelectedIndex()],satcitieslat[list.getSelectedIndex()]), 11);
					}});
				list.setScrollToSelected(true);
				list.setFocusable(false);
				list.setPreferredSize(new Size(citiesDialog.getWidth(), citiesDialog.getHeight()));
				citiesDialog.addComponent(list);
				citiesDialog.addCommand(new ActionItem("Go to"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						mapItem.setCenterAndZoom(new GeoPoint3(satcitieslong[list.getSelectedIndex()],satcitieslat[list.getSelectedIndex()]), 11);
					}
				});
				citiesDialog.addCommand(new ActionItem("Cancel"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
					}
				});				
			}
			if (lang.compareTo("ar")==0) {
				citiesDialog.setTitle("المدن");
				citiesDialog.setLayout(new BoxLayout(2));
				citiesDialog.setScrollable(false);
				final ChoiceGroup list = new ChoiceGroup(satcitiesar);
				list.setItemRenderer(new TextItemRenderer());
				list.addActionListener(new CommandListener2(){

					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						mapItem.setCenterAndZoom(new GeoPoint3(satcitieslongar[list.getSelectedIndex()],satcitieslatar[list.getSelectedIndex()]), 11);
					}});
				list.setScrollToSelected(true);
				list.setFocusable(false);
				list.setPreferredSize(new Size(citiesDialog.getWidth(), citiesDialog.getHeight()));
				citiesDialog.addComponent(list);
				citiesDialog.addCommand(new ActionItem("الذهاب إلى"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
						mapItem.setCenterAndZoom(new GeoPoint3(satcitieslongar[list.getSelectedIndex()],satcitieslatar[list.getSelectedIndex()]), 11);
					}});
				citiesDialog.addCommand(new ActionItem("إلغاء"){
					public void actionPerformed(CommandEvent a) {
						citiesDialog.dispose();
					}
				});	
			}							
		}
		citiesDialog.show();
	}
	/**
	 * shows the directions form.
	 */
	private void showDirectionsForm() {
		// Builds a form with start and end rows. Each row has a label and a button that opens
		// showPointPicker with "start" or "end".
		directionsForm = new Form("Directions");
		directionsForm.setFocusCycle(true);
		directionsForm.setLayout(new BoxLayout(2));
		Container con = new Container();								
		con.setLayout(new BoxLayout(2));		
		final Label startLabel = new Label("Start Point");		
		currentLocationLabel = new Label("Current Location");
		// The start coordinates default to the map center at the moment the form opens.
		startCoordinates = mapItem.getCenter();
		currentLocationLabel.getStyle().setFgColor(245820, true);	

		startPointButton = new Button("Change Start point");		
		startPointButton.setAlignment(4);
		startPointButton.getStyle().setPadding(Padding.of(8,8));
		startPointButton.getStyle().setBgColor(15785090, true);		
		startPointButton.addActionListener(new CommandListener2() {
			public void actionPerformed(CommandEvent a) {
				showPointPicker("start");
			}});
		final Label endLabel = new Label("End Point");
		endPointLabel = new Label("Please Select End Point");
		endPointLabel.getStyle().setFgColor(16728128, true);		
		endPointButton = new Button("Change End point");
		endPointButton.setAlignment(4);
		endPointButton.getStyle().setPadding(Padding.of(8,8));
		endPointButton.getStyle().setBgColor(15785090, true);
		endPointButton.addActionListener(new CommandListener2() {
			public void actionPerformed(CommandEvent a) {
				showPointPicker("end");
			}});
		con.addComponent(startLabel);		
		con.addComponent(currentLocationLabel);
		con.addComponent(startPointButton);
		con.addComponent(endLabel);
		con.addComponent(endPointLabel);
		con.addComponent(endPointButton);		


		directionsForm.addCommand(new ActionItem("Back") {
			public void actionPerformed(CommandEvent a) {				
				mapForm.show();				
			}
		});
		directionsForm.addCommand(new ActionItem("Get Direction") {
			public void actionPerformed(CommandEvent a) {
				// The end point counts as chosen only when the label no longer shows either the
				// English or the Arabic prompt. Until then, focus moves to the end-point button.
				// Otherwise startp and endp are put on the map and the route request starts.
				if (endPointLabel.text.compareTo("Please Select End Point")==0||endPointLabel.text.compareTo("الرجاء اختيار نقطة الوصول")==0) {
					directionsForm.setFocused(endPointButton);
				} else {
					mapItem.addMarker(startp);
					mapItem.addMarker(endp);
					showRouteDialog();
				}
			}
		});

		directionsForm.addComponent(con);
		directionsForm.show();
	}

	public static void openRecStore(String recname) {
		try
		{
			// Tries to open the store without creating it, and on any failure retries with
			// creation allowed. If the retry also fails, rs keeps its previous value. rs is a
			// single shared handle, so each store must be closed before the next one is opened.
			rs = RecordStore.openRecordStore(recname, false);

		}
		catch (Exception exc)
		{

			try
			{

				rs = RecordStore.openRecordStore(recname, true);
			}
			catch ( RecordStoreException rse )
			{
				return;
			}
		}
	}

	/**
	 * Reads record number from the store currently open into the static field named by recName,
	 * decoding UTF-8. recName only selects the target field, so it must match the store that is
	 * open. Any error, such as an id that does not exist, is ignored and the field keeps its
	 * previous value.
	 */
	public static void readRecords(String recName,int number) {
		try {
			byte[] data = null;
			int len=0;

			if (recName.compareTo("poiname")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poiname= new String(data, 0, len,"UTF-8");
			}
			if (recName.compareTo("poilat")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poilat= new String(data, 0, len,"UTF-8");
			}

			if (recName.compareTo("poilong")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poilong= new String(data, 0, len,"UTF-8");
			}
			if (recName.compareTo("poisnip")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poisnip= new String(data, 0, len,"UTF-8");
			}
			if (recName.compareTo("poiaddress")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poiadd= new String(data, 0, len,"UTF-8");
			}
			if (recName.compareTo("poidesc")==0) {
				data = new byte[rs.getRecordSize(number)];
				len = rs.getRecord(number, data, 0);//number and data.length() are different
				poidesc= new String(data, 0, len,"UTF-8");
			}			
		}
		catch ( Exception exc ) {
			return;
		}
	}

	/**
	 * Soft delete: only the name record is overwritten with the deletion literal, so record ids
	 * and the other five stores stay aligned by id. The list and marker builders skip that
	 * literal.
	 */
	public static void deletePOIRecord(int number) {
		openRecStore("poiname");
		String delbyte="deletedfromzeta";
		try {
			rs.setRecord(number,delbyte.getBytes(),0,delbyte.getBytes().length);
		} catch (RecordStoreNotOpenException e) {
		} catch (InvalidRecordIDException e) {
		} catch (RecordStoreException e) {
		}
		closeRecStore();
	}

	/**
	 * Opens the store named cname, overwrites record number with UTF-8 bytes and closes the store.
	 * Errors only print a stack trace.
	 */
	public static void editPOIRecord(int number, String dataname, String cname) {
		openRecStore(cname);
		try {
			rs.setRecord(number,dataname.getBytes("UTF-8"),0,dataname.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		closeRecStore();
	}

	/**
	 * Close errors are ignored, for example when no store was ever opened.
	 */
	public static void closeRecStore() {
		try {
			rs.closeRecordStore();
		}
		catch ( Exception rsnoe ){
			return;
		}
	}

	/**
	 * Overwrites record number when it exists. Otherwise setRecord throws and the value is
	 * appended with addRecord, which takes the store's next id. An append at count+1 lands on id
	 * count+1 only while no record has ever been removed, and the soft delete keeps it that way.
	 * Both failures are silent.
	 */
	public static void writeRecord(int number, String dataname) {
		try{


			byte[] dataBytes = dataname.getBytes("UTF-8");
			rs.setRecord(number,dataBytes,0,dataBytes.length);
		}
		catch(Exception e) {
			try{

				byte[] dataBytes = dataname.getBytes("UTF-8");
				rs.addRecord(dataBytes, 0, dataBytes.length);
			}
			catch(Exception ex) {
				return;
			}
		}	
	}				
	/**
	 * shows the favorites popup menu.
	 */
	private void showFavorites() {		
		// Builds the favorites form with Back, Go to and Coordinates commands. Its list, Add to
		// favorite button and show/hide buttons depend on what the name store holds.
		favoritesForm= new Form();
		favoritesForm.setTitle("Favorites");		
		favoritesForm.setLayout(new BoxLayout(2));
		favoritesForm.setScrollable(false);
		favoritesForm.setItemRenderer(new TextItemRenderer());
		favoritesForm.addCommand(new ActionItem("Back") {
			public void actionPerformed(CommandEvent a) {
				mapForm.show();

			}
		});
		favoritesForm.addCommand(new ActionItem("Go to") {
			public void actionPerformed(CommandEvent a) {
				// with no favourite listed there is nothing to go to
				if (favoritesList == null || favoritesList.size() == 0) {
					return;
				}
				// favorite arrays are indexed by record id - 1
				int index=favindex[favoritesList.getSelectedIndex()]-1;
				favcenter=new GeoPoint3(favelong[index],favelat[index]);
				mapForm.show();
				mapItem.setCenterAndZoom(favcenter,15);
			}
		});
		favoritesForm.addCommand(new GoToCoordinatesCommand(this, "Coordinates"));

		// The list is read from the name store only. Soft-deleted names are skipped, and favindex
		// records the record id behind each visible row. With ids 1 to 3 and id 2 deleted, the
		// list shows ids 1 and 3 and favindex is {1,3,0}.
		openRecStore("poiname");
		try {			
			if(rs.getNumRecords()!=0) {
				Container favcontainer= new Container();
				favcontainer.setLayout(new BoxLayout(2));
				// The list container takes half the form height, which leaves room for the buttons
				// below.
				favcontainer.setPreferredHeight(favoritesForm.getHeight()/2);				
				favoritesList = new ChoiceGroup();
				favoritesList.setItemRenderer(new FavoriteItemRenderer());
				favoritesList.setFocusable(false);
				int i=0;
				favindex = new int[rs.getNumRecords()];
				for (int k=1;k<=rs.getNumRecords();k++) {										
					readRecords("poiname", k);
					if (poiname.compareTo("deletedfromzeta")!=0) {						
						favoritesList.addItem(poiname);						
						favindex[i]=k;
						i++;
					}
				}					
				closeRecStore();							
				favcontainer.addComponent(favoritesList);
				favoritesForm.addComponent(favcontainer);
				if (favoritesList.size()>=1) {											
					final Label aLabel= new Label(" ");
					aLabel.setPreferredHeight(3);
					aLabel.getStyle().setBorderColor(15785090, true);
					favoritesForm.addComponent(aLabel);	
				}


				Button addButton= new Button("Add to favorite");
				addButton.setFocusable(false);
				addButton.setAlignment(4);
				addButton.getStyle().setBgColor(15785090, true);
				addButton.addActionListener(new CommandListener2() {
					public void actionPerformed(CommandEvent a) {
						mapForm.show();
						mapItem.setZoom(15);
						// menuSelection 2 together with checkmapcl puts the map in favorite pick
						// mode at zoom 15. The menu is rebuilt with Cancel (menuCommand) first,
						// and actionPerformed uses Cancel to leave that mode.
						MapView.menuSelection=2;
						checkmapcl=true;
						if (lang.compareTo("en")==0) {
							mapForm.removeAllCommands();
							menuCommand = new ActionItem("Cancel");
							mapForm.addCommand(menuCommand);						
							searchCommand = new ActionItem("Search");
							mapForm.addCommand(searchCommand);		
							exitCommand = new ActionItem("Exit");
							mapForm.addCommand(exitCommand);	
							aboutCommand = new ActionItem("About");
							mapForm.addCommand(aboutCommand);  
							inviteCommand = new ActionItem("Invite a friend");
							mapForm.addCommand(inviteCommand);
							helpCommand = new ActionItem("Help");
							mapForm.addCommand(helpCommand);
							arlangCommand = new ActionItem("بالعربية");
							mapForm.addCommand(arlangCommand);		
							zoomCommand= new ActionItem("Zoom...");
							mapForm.addCommand(zoomCommand);	
							dirCommand= new ActionItem("Direction...");
							mapForm.addCommand(dirCommand);		
							QuicksearchCommand = new ActionItem("Quick Search");
							mapForm.addCommand(QuicksearchCommand);
							citycommand = new ActionItem("Cities...");
							mapForm.addCommand(citycommand);
							if(!satview) {
								viewsCommand= new ActionItem("Satellite");
								mapForm.addCommand(viewsCommand);					
							}	
							if(satview){
								viewsCommand= new ActionItem("Map");
								mapForm.addCommand(viewsCommand);					
							}
							favcommand = new ActionItem("Favorites...");
							mapForm.addCommand(favcommand);		
							if(!trackme) {	
								trackCommand= new ActionItem("Track On");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);	
								}
							}
							if(trackme) {
								trackCommand= new ActionItem("Track Off");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);	
								}
							}
						}
						if (lang.compareTo("ar")==0) {

							mapForm.removeAllCommands();
							menuCommand = new ActionItem("الغاء");
							mapForm.addCommand(menuCommand);							
							searchCommand = new ActionItem("أبحث");
							mapForm.addCommand(searchCommand);				
							exitCommand = new ActionItem("خروج");
							mapForm.addCommand(exitCommand);	
							aboutCommand = new ActionItem("عن البرنامج");
							mapForm.addCommand(aboutCommand);  
							inviteCommand = new ActionItem("دعوة صديق");
							mapForm.addCommand(inviteCommand);
							helpCommand = new ActionItem("مساعدة");
							mapForm.addCommand(helpCommand);
							enlangCommand = new ActionItem("In English");
							mapForm.addCommand(enlangCommand);		
							zoomCommand= new ActionItem("تقريب...");
							mapForm.addCommand(zoomCommand);	
							dirCommand= new ActionItem("وجهة التنقّل...");
							mapForm.addCommand(dirCommand);
							QuicksearchCommand = new ActionItem("بحث سريع");
							mapForm.addCommand(QuicksearchCommand);
							citycommand = new ActionItem("المدن...");
							mapForm.addCommand(citycommand);
							if(!satview) {
								viewsCommand= new ActionItem("جوّي");
								mapForm.addCommand(viewsCommand);					
							}	
							if(satview) {	
								viewsCommand= new ActionItem("خريطة");
								mapForm.addCommand(viewsCommand);					
							}		
							favcommand = new ActionItem("المفضّلات...");
							mapForm.addCommand(favcommand);		
							if(!trackme) {	
								trackCommand= new ActionItem("تتبع");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);
								}
							}
							if(trackme) {
								trackCommand= new ActionItem("عدم التتبع");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);
								}
							}	
						}
					}
				});
				favoritesForm.addComponent(addButton);
				if (favoritesList.size()>0) {
					Button showButton= new Button("Show favorites");
					showButton.setFocusable(false);
					showButton.setAlignment(4);
					showButton.getStyle().setBgColor(15785090, true);
					showButton.addActionListener(new CommandListener2() {
						public void actionPerformed(CommandEvent a) {				

							// The current favorite markers are removed before favoriteonmap reads
							// the stores again, so no marker is drawn twice.
							mapItem.removeMarkers(favplace);
							favplace=null;
							favoriteonmap();
							mapForm.show();
						}
					});
					favoritesForm.addComponent(showButton);
					Button hideButton= new Button("Hide favorites");
					hideButton.setFocusable(false);
					hideButton.setAlignment(4);
					hideButton.getStyle().setBgColor(15785090, true);
					hideButton.addActionListener(new CommandListener2() {
						public void actionPerformed(CommandEvent a) {				
							mapItem.removeMarkers(favplace);
							favplace=null;
							mapForm.show();
						}
					});
					favoritesForm.addComponent(hideButton);
				}
				favoritesList.addActionListener(new FavoriteListListener(this));
				favoritesForm.show();
			}
			else {		
				// With an empty name store, only the Add to favorite button is offered.
				closeRecStore();
				Button addButton= new Button("Add to favorite");
				addButton.setFocusable(false);
				addButton.setAlignment(4);
				addButton.getStyle().setBgColor(15785090, true);
				addButton.addActionListener(new CommandListener2() {
					public void actionPerformed(CommandEvent a) {
						mapForm.show();
						mapItem.setZoom(15);
						MapView.menuSelection=2;
						checkmapcl=true;
						if (lang.compareTo("en")==0) {
							mapForm.removeAllCommands();		
							menuCommand = new ActionItem("Cancel");
							mapForm.addCommand(menuCommand);	
							searchCommand = new ActionItem("Search");
							mapForm.addCommand(searchCommand);		
							exitCommand = new ActionItem("Exit");
							mapForm.addCommand(exitCommand);	
							aboutCommand = new ActionItem("About");
							mapForm.addCommand(aboutCommand);  
							inviteCommand = new ActionItem("Invite a friend");
							mapForm.addCommand(inviteCommand);
							helpCommand = new ActionItem("Help");
							mapForm.addCommand(helpCommand);
							arlangCommand = new ActionItem("بالعربية");
							mapForm.addCommand(arlangCommand);		
							zoomCommand= new ActionItem("Zoom...");
							mapForm.addCommand(zoomCommand);	
							dirCommand= new ActionItem("Direction...");
							mapForm.addCommand(dirCommand);			
							QuicksearchCommand = new ActionItem("Quick Search");
							mapForm.addCommand(QuicksearchCommand);
							citycommand = new ActionItem("Cities...");
							mapForm.addCommand(citycommand);
							if(!satview) {
								viewsCommand= new ActionItem("Satellite");
								mapForm.addCommand(viewsCommand);					
							}	
							if(satview){
								viewsCommand= new ActionItem("Map");
								mapForm.addCommand(viewsCommand);					
							}
							favcommand = new ActionItem("Favorites...");
							mapForm.addCommand(favcommand);		
							if(!trackme) {	
								trackCommand= new ActionItem("Track On");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);	
								}
							}
							if(trackme) {
								trackCommand= new ActionItem("Track Off");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);	
								}
							}
						}
						if (lang.compareTo("ar")==0) {
							mapForm.removeAllCommands();		
							menuCommand = new ActionItem("الغاء");
							mapForm.addCommand(menuCommand);	
							searchCommand = new ActionItem("أبحث");
							mapForm.addCommand(searchCommand);				
							exitCommand = new ActionItem("خروج");
							mapForm.addCommand(exitCommand);	
							aboutCommand = new ActionItem("عن البرنامج");
							mapForm.addCommand(aboutCommand);  
							inviteCommand = new ActionItem("دعوة صديق");
							mapForm.addCommand(inviteCommand);
							helpCommand = new ActionItem("مساعدة");
							mapForm.addCommand(helpCommand);
							enlangCommand = new ActionItem("In English");
							mapForm.addCommand(enlangCommand);		
							zoomCommand= new ActionItem("تقريب...");
							mapForm.addCommand(zoomCommand);	
							dirCommand= new ActionItem("وجهة التنقّل...");
							mapForm.addCommand(dirCommand);			
							QuicksearchCommand = new ActionItem("بحث سريع");
							mapForm.addCommand(QuicksearchCommand);
							citycommand = new ActionItem("المدن...");
							mapForm.addCommand(citycommand);
							if(!satview) {
								viewsCommand= new ActionItem("جوّي");
								mapForm.addCommand(viewsCommand);					
							}	
							if(satview) {	
								viewsCommand= new ActionItem("خريطة");
								mapForm.addCommand(viewsCommand);					
							}		
							favcommand = new ActionItem("المفضّلات...");
							mapForm.addCommand(favcommand);		
							if(!trackme) {	
								trackCommand= new ActionItem("تتبع");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);
								}
							}
							if(trackme) {
								trackCommand= new ActionItem("عدم التتبع");
								if (System.getProperty("microedition.location.version") != null) {
									mapForm.addCommand(trackCommand);
								}
							}	
						}
					}
				});			
				favoritesForm.addComponent(addButton);
				favoritesForm.show();
			}
		}
		catch (Exception e) {
			// Any store error closes the store, and no favorites form is shown.
			closeRecStore();
		}
	}
	/**
	 * shows the point editor for favorite points.
	 */
	void showPoiEditor(final int id) {
		// Reads all six fields of record id. Each store is opened and closed in turn, because rs
		// holds only one store at a time.
		try {
			openRecStore("poiname");
			readRecords("poiname", id);
			closeRecStore();
			openRecStore("poilat");
			readRecords("poilat", id);
			closeRecStore();
			openRecStore("poisnip");
			readRecords("poisnip", id);
			closeRecStore();
			openRecStore("poiaddress");
			readRecords("poiaddress", id);
			closeRecStore();
			openRecStore("poidesc");
			readRecords("poidesc", id);
			closeRecStore();
			openRecStore("poilong");
			readRecords("poilong", id);
			closeRecStore();
			// Favorites saved with only a name carry the fixed description literal. They get the
			// single-field name editor (showtext page 3) instead of the full form.
			if(poidesc.compareTo("zeta")==0) {
				showtext(3,poiname,"0");
			}
			else {
				Form editdialog= new Form();
				if (lang.compareTo("en")==0) {
					editdialog.setTitle("Edit Information");
				}
				if (lang.compareTo("ar")==0) {
					editdialog.setTitle("المعلومات");
				}
				editdialog.setLayout(new BoxLayout(2));
				final Label namedialogLabel= new Label("Name:"); 
				if (lang.compareTo("ar")==0) {
					namedialogLabel.setAlignment(3);
				}
				else {
					namedialogLabel.setAlignment(1);
				}
				final TextField nametextField= new TextField();
				nametextField.constraint=0;
				nametextField.setInputModes(new String[]{"abc"});
				nametextField.getStyle().setMargin(0,true);
				nametextField.getStyle().setPadding(0,true);
				nametextField.setText(poiname);
				
				editdialog.addComponent(namedialogLabel);
				editdialog.addComponent(nametextField);
				final Label phonedialogLabel= new Label("Phone:"); 
				if (lang.compareTo("ar")==0) {
					phonedialogLabel.setAlignment(3);
				}
				else {
					phonedialogLabel.setAlignment(1);
				}
				final TextField phonetextField= new TextField();
				phonetextField.constraint=0;
				phonetextField.getStyle().setMargin(0,true);
				phonetextField.getStyle().setPadding(0,true);
				phonetextField.setInputModes(new String[]{"abc"});
				phonetextField.setText(poisnip);
				editdialog.addComponent(phonedialogLabel);
				editdialog.addComponent(phonetextField);
				final Label addressdialogLabel= new Label("Address:"); 
				if (lang.compareTo("ar")==0) {
					addressdialogLabel.setAlignment(3);
				}
				else {
					addressdialogLabel.setAlignment(1);
				}
				final TextField addresstextField= new TextField();
				addresstextField.setConstraint(0);
				addresstextField.constraint=0;
				addresstextField.getStyle().setMargin(0,true);
				addresstextField.getStyle().setPadding(0,true);
				addresstextField.setInputModes(new String[]{"abc"});
				addresstextField.setText(poiadd);
				editdialog.addComponent(addressdialogLabel);
				editdialog.addComponent(addresstextField);

				final Label descdialogLabel= new Label("Description:"); 
				if (lang.compareTo("ar")==0) {
					descdialogLabel.setAlignment(3);
				}
				else {
					descdialogLabel.setAlignment(1);
				}
				final TextField desctextField= new TextField();
				desctextField.setConstraint(0);
				desctextField.constraint=0;
				desctextField.getStyle().setMargin(0,true);
				desctextField.getStyle().setPadding(0,true);
				desctextField.setInputModes(new String[]{"abc"});
				// The description is stored as text*#*image*#*. For "Cafe*#*42*#*", split gives
				// {"Cafe","#*42"}. Replacing '*' and '#' with spaces and trimming turns "#*42"
				// into "42". Without an image part, the whole description goes into the field.
				imageid=null;
				try {
					desctextField.setText(split(poidesc,"*#*")[0]);
					imageid=split(poidesc,"*#*")[1].replace('*', ' ');
					imageid=imageid.replace('#', ' ');
					imageid=imageid.trim();
				}
				catch (Exception e) {
					desctextField.setText(poidesc);
				}
				editdialog.addComponent(descdialogLabel);
				editdialog.addComponent(desctextField);
				// Latitude and longitude cannot be edited. The other four stores are overwritten
				// at the same id, and the image id is written back between "*#*" separators so the
				// next read splits it the same way. favoption is disposed here, so this path
				// expects the favorite option dialog to be open.
				editdialog.addCommand(new ActionItem("Save"){
					public void actionPerformed(CommandEvent a) {	
						editPOIRecord(id,nametextField.text, "poiname");
						editPOIRecord(id,phonetextField.text, "poisnip");
						editPOIRecord(id,addresstextField.text,"poiaddress");
						if (imageid!=null) {
							editPOIRecord(id,desctextField.text+"*#*"+imageid+"*#*", "poidesc");
						}
						else {
							editPOIRecord(id,desctextField.text, "poidesc");
						}
						favoption.dispose();
						mapForm.show();
						mapItem.notifyRepaint();
						mapItem.removeMarkers(favplace);
						favplace=null;
						favoriteonmap();		
					}
				});
				editdialog.addCommand(new ActionItem("Back"){
					public void actionPerformed(CommandEvent a) {
						mapForm.show();
						mapForm.show();
					}
				});	
				editdialog.show();
			}
		}
		catch (Exception e) {
			// Any failure while reading, for example poidesc still being null, falls back to the
			// name-only editor with whatever poiname holds.
			showtext(3,poiname,"0");
		}
	}
	/**
	 * shows the instruction.
	 */
	public void buildinstform() {
		routedg= new Form();
		instmessage="";
		routedg.setScrollable(false);
		routedg.setItemRenderer(new TextItemRenderer());
		routedg.setTitle("Route Instruction");		
		routedg.setLayout(new BoxLayout(2));
		final MapView.DirectionPanel dp=new MapView.DirectionPanel();	
		// The override handles text scrolling for the selected step. After the selection changes,
		// it waits 600 ms. From then on, each animate call advances the panel's scroll, because
		// lastTime is updated only when the index changes.
		instructionList = new ChoiceGroup(inst){
			private long lastTime = System.currentTimeMillis();
			private int lastIndex = -1;

			public boolean animate() {
				boolean result=super.animate();
				if(focused){
					long mytime=System.currentTimeMillis();
					if(mytime-lastTime>600L){
						if(lastIndex==this.getSelectedIndex()){
							dp.updateScroll();
						}
						else{
							lastIndex=this.getSelectedIndex();
							dp.resetScroll();
							lastTime=mytime;
						}
						return true;
					}
				}
				return result;
			}			
		};
		instructionList.animated=false;
		instructionList.itemGap=10;
		instructionList.setScrollToSelected(true);
		instructionList.setFocusable(false);
		instructionList.getStyle().setBgTransparency(0);		
		instructionList.setItemRenderer(dp);

		// Builds the text sent by SEND_COMMAND. A step "Turn left" with distance value 200 and
		// unit "m" adds "Turn left 200m" followed by a newline.
		for(int i=0;i<inst.length;i++) {
			instmessage=instmessage+inst[i].instruction+" "+inst[i].distance.value+inst[i].distance.unit+"\n";
		}
		routedg.addComponent(instructionList);
		// Selecting a step creates markers for every step and sets instreq. It also rebuilds the
		// menu with Start over first, then centers on that step's coordinate at zoom 17.
		instructionList.addActionListener(new CommandListener2() {
			public void actionPerformed(CommandEvent a) {
				createdirectionplaces();
				instreq=true;
				allresult=false;
				if(lang.compareTo("en")==0) {
					mapForm.removeAllCommands();
					resetCommand = new ActionItem("Start over");
					mapForm.addCommand(resetCommand);		
					searchCommand = new ActionItem("Search");
					mapForm.addCommand(searchCommand);		
					exitCommand = new ActionItem("Exit");
					mapForm.addCommand(exitCommand);	
					aboutCommand = new ActionItem("About");
					mapForm.addCommand(aboutCommand);  
					inviteCommand = new ActionItem("Invite a friend");
					mapForm.addCommand(inviteCommand);
					helpCommand = new ActionItem("Help");
					mapForm.addCommand(helpCommand);
					arlangCommand = new ActionItem("بالعربية");
					mapForm.addCommand(arlangCommand);		
					zoomCommand= new ActionItem("Zoom...");
					mapForm.addCommand(zoomCommand);	
					dirCommand= new ActionItem("Direction...");
					mapForm.addCommand(dirCommand);		
					QuicksearchCommand = new ActionItem("Quick Search");
					mapForm.addCommand(QuicksearchCommand);
					citycommand = new ActionItem("Cities...");
					mapForm.addCommand(citycommand);
					if(!satview) {
						viewsCommand= new ActionItem("Satellite");
						mapForm.addCommand(viewsCommand);					
					}	
					if(satview){
						viewsCommand= new ActionItem("Map");
						mapForm.addCommand(viewsCommand);					
					}
					favcommand = new ActionItem("Favorites...");
					mapForm.addCommand(favcommand);		
					if(!trackme) {	
						trackCommand= new ActionItem("Track On");
						if (System.getProperty("microedition.location.version") != null) {
							mapForm.addCommand(trackCommand);	
						}
					}
					if(trackme) {
						trackCommand= new ActionItem("Track Off");
						if (System.getProperty("microedition.location.version") != null) {
							mapForm.addCommand(trackCommand);	
						}
					}
				}
				if(lang.compareTo("ar")==0) {
					mapForm.removeAllCommands();
					resetCommand = new ActionItem("تجديد الاتجاه");
					mapForm.addCommand(resetCommand);					
					searchCommand = new ActionItem("أبحث");
					mapForm.addCommand(searchCommand);				
					exitCommand = new ActionItem("خروج");
					mapForm.addCommand(exitCommand);	
					aboutCommand = new ActionItem("عن البرنامج");
					mapForm.addCommand(aboutCommand);  
					inviteCommand = new ActionItem("دعوة صديق");
					mapForm.addCommand(inviteCommand);
					helpCommand = new ActionItem("مساعدة");
					mapForm.addCommand(helpCommand);
					enlangCommand = new ActionItem("In English");
					mapForm.addCommand(enlangCommand);		
					zoomCommand= new ActionItem("تقريب...");
					mapForm.addCommand(zoomCommand);	
					dirCommand= new ActionItem("وجهة التنقّل...");
					mapForm.addCommand(dirCommand);	
					QuicksearchCommand = new ActionItem("بحث سريع");
					mapForm.addCommand(QuicksearchCommand);
					citycommand = new ActionItem("المدن...");
					mapForm.addCommand(citycommand);
					if(!satview) {
						viewsCommand= new ActionItem("جوّي");
						mapForm.addCommand(viewsCommand);					
					}	
					if(satview) {	
						viewsCommand= new ActionItem("خريطة");
						mapForm.addCommand(viewsCommand);					
					}		
					favcommand = new ActionItem("المفضّلات...");
					mapForm.addCommand(favcommand);		
					if(!trackme) {	
						trackCommand= new ActionItem("تتبع");
						if (System.getProperty("microedition.location.version") != null) {
							mapForm.addCommand(trackCommand);
						}
					}
					if(trackme) {
						trackCommand= new ActionItem("عدم التتبع");
						if (System.getProperty("microedition.location.version") != null) {
							mapForm.addCommand(trackCommand);
						}
					}		
				}				
				mapItem.setCenterAndZoom(directioncoo[instructionList.getSelectedIndex()],17);
				mapForm.show();
			}} );
		// Route commands are added and the wait dialog is closed before the instruction form is
		// shown.
		MapView.addRouteCommands();
		waitdg.dispose();
		routedg.show();
	}

	/**
	 * Handles a route error code the same way as a parsing failure: it removes Start over, reports
	 * the error, closes the wait dialog and clears the route.
	 */
	public void routingErrors(int reason) {
		mapForm.removeCommand(resetCommand);
		Alert.showDialog("Directions", "the requested direction is not available now","OK",null);
		waitdg.dispose();	
		cleardirec();
	}
	/**
	 * Reacts only to the TextBox built by showtext. Each page creates new Command objects, so
	 * these identity checks match the commands of the box currently shown.
	 */
	public void commandAction(Command con, Displayable a) {
		if (a==inputtext){
			if(con==EXIT_COMMAND){
				MapView.menuSelection=-1;
				mapForm.show();
			}
			if(con==BACK_COMMAND) {			
				routedg.show();				
			}			
			if(con==BCKPOI_COMMAND) {		
				favoption.dispose();				
			}					
			// Finds the record id from the favorites list selection, so it expects the list from
			// showFavorites to still be current.
			if(con==EDIT_COMMAND) {								
				editPOIRecord(favindex[favoritesList.getSelectedIndex()],inputtext.getString(), "poiname");
				favoption.dispose();
				mapForm.show();
				mapItem.notifyRepaint();
				mapItem.removeMarkers(favplace);
				favplace=null;
				favoriteonmap();														
			}	
			if(con==SEND_COMMAND) {			
				new Thread(new MessageSender(instmessage, inputtext.getString())).start();
			}		

			if(con==OK_COMMAND) {			
				// Saves a name-only favorite. The three detail stores get the fixed literal that
				// favoriteonmap and showPoiEditor treat as having no details, and the coordinates
				// come from poilat and poilong as set by showtext page 0.
				addtofav(inputtext.getString(),"zeta","zeta","zeta",poilat,poilong);							
				mapForm.show();
				mapItem.removeMarkers(favplace);
				favplace=null;
				favoriteonmap();
			}	
			// Starts a new query. Offset -10 makes searchResults build a fresh result form, and
			// the type and filter are cleared.
			if(con==SEARCH_COMMAND) {

				mapForm.show();
				helpstatus=true;
				doml = false;
				searchOffset=-10;
				searchQuery=inputtext.getString();				
				searchTypeCode="";
				searchFilter="";
				Quickcommitsearch(searchQuery, "", "");
			}	
		}
	}	
	public static void showtext(int page,String startPoint,String endPoint) {
		checkmapcl=false;
		MapView.menuSelection=-1;
		// Here startPoint and endPoint carry the latitude and longitude strings. They stay in
		// poilat and poilong until OK_COMMAND saves them.
		if (page==0) {	
			poilat=startPoint;
			poilong=endPoint;
			inputtext = new TextBox(null,
					null, 120, javax.microedition.lcdui.TextField.ANY);
			if(lang.compareTo("en")==0) {
				inputtext.setTitle("Favorite name");	
				EXIT_COMMAND= new Command("Back", Command.BACK, 1);		
				OK_COMMAND= new Command("Add", Command.OK, 1);
			}
			if(lang.compareTo("ar")==0) {
				inputtext.setTitle("اسم المفضلة");	
				EXIT_COMMAND= new Command("الغاء", Command.BACK, 1);		
				OK_COMMAND= new Command("اضف", Command.OK, 1);

			}			
			inputtext.addCommand(OK_COMMAND);			
			inputtext.addCommand(EXIT_COMMAND);	
			inputtext.setCommandListener(instance);
			Display.getDisplay(instance).setCurrent(inputtext);
		}
		// Phone entry for sending the route text. BACK returns to the instruction form and SEND
		// starts a MessageSender with instmessage.
		if (page==1) {			
			inputtext = new TextBox(null,
					null, 120, javax.microedition.lcdui.TextField.NUMERIC);
			if(lang.compareTo("en")==0) {
				inputtext.setTitle("Phone number");	
				BACK_COMMAND= new Command("Back", Command.BACK, 1);		
				SEND_COMMAND= new Command("Send", Command.OK, 1);
			}
			if(lang.compareTo("ar")==0) {
				inputtext.setTitle("رقم الهاتف");	
				BACK_COMMAND= new Command("الغاء", Command.BACK, 1);		
				SEND_COMMAND= new Command("ارسل", Command.OK, 1);

			}				
			inputtext.addCommand(BACK_COMMAND);			
			inputtext.addCommand(SEND_COMMAND);	
			inputtext.setCommandListener(instance);
			Display.getDisplay(instance).setCurrent(inputtext);
		}	
		if (page==2) {			
			inputtext = new TextBox(null,
					null, 120, javax.microedition.lcdui.TextField.ANY);			
			if(lang.compareTo("en")==0) {
				inputtext.setTitle("Search");	
				EXIT_COMMAND= new Command("Back", Command.BACK, 1);		
				SEARCH_COMMAND= new Command("Search", Command.OK, 1);
			}
			if(lang.compareTo("ar")==0) {
				inputtext.setTitle("البحث");		
				EXIT_COMMAND= new Command("الغاء", Command.BACK, 1);		
				SEARCH_COMMAND= new Command("ابحث", Command.OK, 1);
			}			
			inputtext.addCommand(SEARCH_COMMAND);			
			inputtext.addCommand(EXIT_COMMAND);	
			inputtext.setCommandListener(instance);
			Display.getDisplay(instance).setCurrent(inputtext);
		}		
		// The edit box is prefilled with the current name passed in startPoint; endPoint is not
		// used.
		if (page==3){
			inputtext = new TextBox(null,
					null, 120, javax.microedition.lcdui.TextField.ANY);	
			inputtext.setString(startPoint);			
			if(lang.compareTo("en")==0) {
				inputtext.setTitle("Edit");	
				BCKPOI_COMMAND= new Command("Back", Command.BACK, 1);		
				EDIT_COMMAND= new Command("Save", Command.OK, 1);
			}
			if(lang.compareTo("ar")==0) {
				inputtext.setTitle("تعديل");
				BCKPOI_COMMAND= new Command("رجوع", Command.BACK, 1);		
				EDIT_COMMAND= new Command("حفظ", Command.OK, 1);
			}			
			inputtext.addCommand(EDIT_COMMAND);			
			inputtext.addCommand(BCKPOI_COMMAND);	
			inputtext.setCommandListener(instance);
			Display.getDisplay(instance).setCurrent(inputtext);
		}
	}	
	/**
	 * fills the extra favorite stores for favorites saved with names only.
	 */
	private static void ensureFavoritesStore() {
		// When the poisnip store is empty but the name store has records, ids 1 to count of
		// poisnip, poiaddress and poidesc are filled with the fixed literal. Those stores then
		// line up by id with the name store. Errors are ignored.
		try {
			openRecStore("poisnip");
			if (rs.getNumRecords()<=0) {
				closeRecStore();
				openRecStore("poiname");
				if (rs.getNumRecords()>0) {
					int legacyCount = rs.getNumRecords();
					closeRecStore();
					openRecStore("poisnip");
					for (int k=1;k<=legacyCount;k++) {
						writeRecord(k,"zeta");
					}
					closeRecStore();
					openRecStore("poiaddress");
					for (int k=1;k<=legacyCount;k++) {
						writeRecord(k,"zeta");
					}
					closeRecStore();
					openRecStore("poidesc");
					for (int k=1;k<=legacyCount;k++) {
						writeRecord(k,"zeta");
					}
					closeRecStore();
				}
				else {
					closeRecStore();
				}
			}
			else {
				closeRecStore();
			}
		}
		catch (Exception e) {
		}
	}
	/**
	 * Loads the six stores into arrays indexed by record id minus 1, then adds one marker for each
	 * favorite that is not deleted. The Go to command in showFavorites reads favelong and favelat
	 * by that same index.
	 */
	public static void favoriteonmap() {
		ensureFavoritesStore();
		try {
			openRecStore("poiname");
			if (rs.getNumRecords()!=0) {
				favname = new String[rs.getNumRecords()];
				favsnip = new String[rs.getNumRecords()];
				favadd = new String[rs.getNumRecords()];
				favdesc = new String[rs.getNumRecords()];
				favelong = new double[rs.getNumRecords()];
				favelat = new double[rs.getNumRecords()];

				// Each loop uses the record count of the store that is open. A store with more
				// records than the name store overruns the arrays and sends control to the
				// fallback below.
				for (int k=1;k<=rs.getNumRecords();k++) {
					readRecords("poiname",k);
					favname[k-1]=poiname;
				}
				closeRecStore();
				openRecStore("poilat");
				for (int k=1;k<=rs.getNumRecords();k++) {
					readRecords("poilat",k);
					favelat[k-1]=Double.parseDouble(poilat);
				}
				closeRecStore();
				openRecStore("poisnip");
				for (int k=1;k<=rs.getNumRecords();k++) {
					readRecords("poisnip",k);
					favsnip[k-1]=poisnip;
				}
				closeRecStore();
				openRecStore("poiaddress");
				for (int k=1;k<=rs.getNumRecords();k++) {
					readRecords("poiaddress",k);
					favadd[k-1]=poiadd;
				}
				closeRecStore();
				openRecStore("poidesc");
				for (int k=1;k<=rs.getNumRecords();k++) {
					readRecords("poidesc",k);
					favdesc[k-1]=poidesc;
				}
				closeRecStore();
				openRecStore("poilong");
				for (int k=1;k<=rs.getNumRecords();k++) {												
					readRecords("poilong",k);
					favelong[k-1]=Double.parseDouble(poilong);
				}
				int numRecords=rs.getNumRecords();
				closeRecStore();
				try {
					placeimg=Image.createImage("/fav.png");
				} catch (Exception e) {	}
				// Counts the favorites that are not deleted, so favplace has no empty slots.
				int place=0;
				for (int k=1;k<=numRecords;k++) {
					if(favname[k-1].compareTo("deletedfromzeta")!=0) {
						place++;
					}				
				}
				favplace = new MapMarker[place];
				int lim=0;				
				for (int k=1;k<=numRecords;k++) {
					if(favname[k-1].compareTo("deletedfromzeta")!=0) {	
						// A description equal to the fixed literal gets a plain Pin with the name.
						// Other favorites get a FavoriteBubble with phone, address and
						// description. In both cases the marker id is the record id k.
						if(favdesc[k-1].compareTo("zeta")==0) {
							favplace[lim]=new MapMarker(k, new Pin(favname[k-1],new GeoPoint3(favelong[k-1],favelat[k-1])), new MarkerIcon(placeimg, 8,8), new GeoPoint3(favelong[k-1],favelat[k-1]));
						}
						else {
							favplace[lim]=new MapMarker(k,new FavoriteBubble(favname[k-1], new GeoPoint3(favelong[k-1],favelat[k-1]), favsnip[k-1], favadd[k-1], favdesc[k-1],true), new MarkerIcon(placeimg, 8,8), new GeoPoint3(favelong[k-1],favelat[k-1]));
						}
						lim++;
					}
				}		
				mapItem.addMarkers(favplace);
			}
			else {		
				closeRecStore();
			}
		} catch (Exception e) {
			// The fallback reads only name, latitude and longitude and builds plain Pins. If it
			// fails too, no favorites are drawn.
			try {	
				openRecStore("poiname");
				if (rs.getNumRecords()!=0) {
					favname = new String[rs.getNumRecords()];
					favelong = new double[rs.getNumRecords()];
					favelat = new double[rs.getNumRecords()];
					for (int k=1;k<=rs.getNumRecords();k++) {
						readRecords("poiname",k);
						favname[k-1]=poiname;
					}
					closeRecStore();
					openRecStore("poilat");
					for (int k=1;k<=rs.getNumRecords();k++) {
						readRecords("poilat",k);
						favelat[k-1]=Double.parseDouble(poilat);
					}
					closeRecStore();
					openRecStore("poilong");
					for (int k=1;k<=rs.getNumRecords();k++) {												
						readRecords("poilong",k);
						favelong[k-1]=Double.parseDouble(poilong);
					}
					int numRecords=rs.getNumRecords();
					closeRecStore();
					try {
						placeimg=Image.createImage("/fav.png");
					} catch (Exception e1) {	}
					int place=0;
					for (int k=1;k<=numRecords;k++) {
						if(favname[k-1].compareTo("deletedfromzeta")!=0) {
							place++;
						}				
					}
					favplace = new MapMarker[place];
					int lim=0;				
					for (int k=1;k<=numRecords;k++) {
						if(favname[k-1].compareTo("deletedfromzeta")!=0) {								
							favplace[lim]=new MapMarker(k, new Pin(favname[k-1],new GeoPoint3(favelong[k-1],favelat[k-1])), new MarkerIcon(placeimg, 8, 8), new GeoPoint3(favelong[k-1],favelat[k-1]));
							lim++;
						}
					}
					mapItem.addMarkers(favplace);
				}
				else {		
					closeRecStore();
				}
			}
			catch(Exception ee){
			}
		}
	}

	/**
	 * Appends a favorite across the six stores. impname is read after the name append, so it is
	 * one past the new record's id. In each other store, setRecord at that id fails and
	 * writeRecord appends instead. With empty stores, every store ends up with id 1.
	 */
	public static void addtofav(String name,String snip,String add,String desc,String poilat,String poilong) {
		openRecStore("poiname");
		int impname=0;
		try {
			writeRecord(rs.getNumRecords()+1,name);
			impname=rs.getNumRecords()+1;
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}
		closeRecStore();
		openRecStore("poisnip");
		try {
			writeRecord(impname,snip);
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}
		closeRecStore();
		openRecStore("poiaddress");
		try {
			writeRecord(impname,add);
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}
		closeRecStore();
		openRecStore("poidesc");
		try {
			writeRecord(impname,desc);
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}
		closeRecStore();
		openRecStore("poilat");
		try {
			writeRecord(impname,poilat);
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}
		closeRecStore();
		openRecStore("poilong");
		try {
			writeRecord(impname,poilong);
		}
		catch (Exception e) {
			closeRecStore();
			return;
		}      
		closeRecStore();
	}
	/**
	 * shows the point picker dialog with the given ID
	 */
	void showPointPicker(final String id) {		
		// Offers "Use my location" and "From favorites". PointPickerListener receives the id,
		// "start" or "end", and handles the choice.
		pointDialog = new Alert();
		final ChoiceGroup list = new ChoiceGroup();
		pointDialog.setTitle(id + " point");
		pointDialog.setLayout(new BoxLayout(2));
		pointDialog.setScrollable(false);
		pointDialog.addCommand(new ActionItem("Cancel"){
			public void actionPerformed(CommandEvent a) {				
				pointDialog.dispose();

			}
		});
		list.addItem("Use my location");
		list.addItem("From favorites");
		list.setItemRenderer(new TextItemRenderer());
		list.setScrollToSelected(true);
		list.setFocusable(false);		
		list.setPreferredSize(new Size(pointDialog.getWidth(), pointDialog.getHeight()));
		list.addActionListener(new PointPickerListener(this, list, id));
		pointDialog.addComponent(list);
		pointDialog.show();
	}

	/**
	 * Recenters at the current zoom for each fix while mapMoved is false, that is, while tracking.
	 * It also recenters once after GPScomclicked is set and then clears that flag. Both checks can
	 * fire for the same fix.
	 */
	public void setLocation(GeoPoint3 location) {
		if(location != null && !mapMoved) {           
			mapItem.setCenterAndZoom(location, mapItem.getZoom());
		}
		if(location != null && GPScomclicked) {      
			mapItem.setCenterAndZoom(location, mapItem.getZoom());
			GPScomclicked=false;
		}
	}

	/**
	 * downstat blocks the views toggle in actionPerformed until downloadCompleted clears it.
	 */
	public void downloadStarted() {
		doml=true;
		downstat=true;
	}
	public void dataMoved() {
	}
	/**
	 * called when the map download finished.
	 */    
	public void downloadCompleted() {
		downstat=false;
	}

	/**
	 * Clears the previous search markers and pin. With searchOffset -10 it builds a new result
	 * form. Otherwise it updates the existing form for a later page. Any exception only prints a
	 * stack trace.
	 */
	public void searchResults(final MenuItem[] place) {

		try {
			if(searchPoint!=null&&searchPoint.length>=0){			
				mapItem.removeMarkers(searchPoint);			
			}
			if(searchPin!=null){			
				mapItem.removeMarker(searchPin);			
			}
			// First page: the offset becomes 0. A null result ends quietly after helpstatus is
			// cleared.
			if(searchOffset==-10) {	
				searchOffset=0;
				if (place==null) {				
					helpstatus=false;	
					return;
				}
				searchresultdg=new Form();
				searchresultdg.setLayout(new BoxLayout(2));
				searchresultdg.addCommand(new ActionItem("Back"){
					public void actionPerformed(CommandEvent a) {				
						mapForm.show();
						searchOffset=-10;
					}
				});
				searchresultdg.setTitle("Search Results");	
				searchresultdg.setScrollable(false);
				final SearchResultRenderer searchresult=new SearchResultRenderer();			
				// An empty first page shows a two-line hint to zoom out and try again.
				if(place.length==0) {
					ChoiceGroup emptyresults= new ChoiceGroup();
					emptyresults.setItemRenderer(new TextItemRenderer());
					emptyresults.setFocusable(false);
					emptyresults.setPreferredSize(new Size(searchresultdg.getWidth(), searchresultdg.getHeight()));
					if (lang.compareTo("ar")==0){	
						emptyresults.addItem("لم يتم إيجاد أية نتائج");
						emptyresults.addItem("الرجاء التبعيد ومعاودة المحاولة");
					}
					if (lang.compareTo("en")==0) {
						emptyresults.addItem("No results found zoom out");
						emptyresults.addItem("and try again...");

					}
					backtosearch=false;					
					searchresultdg.addComponent(emptyresults);	
				}	
				if(place.length>0) {
					searchresultdg.setTitle("Search Results");
					// Uses the same delayed scrolling as the instruction list, driven through the
					// SearchResultRenderer.
					final ChoiceGroup searchresults= new ChoiceGroup(place){
						private long lastTime = System.currentTimeMillis();
						private int lastIndex = -1;

						public boolean animate() {
							boolean result=super.animate();
							if(focused){
								long mytime=System.currentTimeMillis();
								if(mytime-lastTime>600L){
									if(lastIndex==this.getSelectedIndex()){
										searchresult.updateScroll();
									}
									else{
										lastIndex=this.getSelectedIndex();
										searchresult.resetScroll();
										lastTime=mytime;
									}
									return true;
								}
							}
							return result;
						}			
					};
					searchresultdg.removeAllCommands();
					searchresultdg.setItemRenderer(new TextItemRenderer());
					// Next moves forward by 10 results and removes the current list while the
					// query runs. The answer comes back through the later-page branch below.
					searchresultdg.addCommand(new ActionItem("Next"){
						public void actionPerformed(CommandEvent a) {	
							searchOffset=searchOffset+10;
							searchresultdg.removeComponent(searchresults);
							searchresultdg.setTitle("Searching...");
							searchresultdg.repaint();
							Quickcommitsearch(searchQuery, searchTypeCode, searchFilter);							
						}
					});
					searchresultdg.addCommand(new ActionItem("Back"){
						public void actionPerformed(CommandEvent a) {				
							searchOffset=-10;
							mapForm.show();
						}
					});
					// View all leaves route-step mode if it is active. It then adds one marker per
					// result with the numbered icon /viewall/(i+1).png, which matches the /onlist
					// numbers in the list. Results with a description get a FavoriteBubble, the
					// others a Pin. A failed icon load reuses the previous icon.
					searchresultdg.addCommand(new ActionItem("View all"){
						public void actionPerformed(CommandEvent a) {
							if(instreq) {
								cleardirec();
								if(lang.compareTo("ar")==0) {
									mapForm.removeAllCommands();
									initComponentar();
								}
								if(lang.compareTo("en")==0) {
									mapForm.removeAllCommands();
									initComponent();
								}
							}
							mapForm.show();
							allresult=true;
							directionIndex=0;
							backtosearch=true;
							Image imgView = null;
							searchPoint = new MapMarker[place.length];  
							searchresultcoo= new GeoPoint3[place.length];
							for (int i=0;i<place.length;i++) {
								try {
									imgView=Image.createImage("/viewall/"+(i+1)+".png");
								} catch (Exception e) {			}
								if(place[i].description==null) {
									searchPoint[i]=new MapMarker(i, new Pin(place[i].getName(),place[i].getLocation()),new MarkerIcon(imgView, 8, 16), place[i].getLocation());
								}
								if(place[i].description!=null) {
									searchPoint[i]=new MapMarker(i,new FavoriteBubble(place[i].getName(), place[i].getLocation(), place[i].phone, place[i].address, place[i].description, false), new MarkerIcon(imgView, 8, 16), place[i].getLocation());

								}								
								searchresultcoo[i]=place[i].getLocation();
							}
							mapItem.addMarkers(searchPoint);
							mapForm.show();							
						}
					});
					searchresults.setItemRenderer(searchresult);   
					searchresults.animated=false;
					searchresults.setFocusable(false);
					searchresults.setPreferredSize(new Size(searchresultdg.getWidth(), searchresultdg.getHeight()));
					// First-page selections go to FirstPageResultListener; later pages use
					// NextPageResultListener.
					searchresults.addActionListener(new FirstPageResultListener(this, place, searchresults));
					searchresultdg.addComponent(searchresults);					
				}
				helpstatus=false;
				searchresultdg.show();
			}
			else {

				// A null later page resets the offset to 0 and repeats the query, so the first
				// page comes back.
				if (place==null) {				
					searchOffset=0;
					Quickcommitsearch(searchQuery,searchTypeCode,searchFilter);
					return;
				}
				// No more results: Back reruns the query from offset 0.
				if(place.length==0) {
					searchOffset=0;
					final Alert resultdg= new Alert();	
					final Label label=new Label();
					resultdg.addCommand(new ActionItem("Back"){
						public void actionPerformed(CommandEvent a) {
							resultdg.dispose();
							Quickcommitsearch(searchQuery,searchTypeCode,searchFilter);
						}
					});
					resultdg.setLayout(new BoxLayout(2));
					if (lang.compareTo("ar")==0) {
						resultdg.setTitle("نتائج");
						label.setText("لا نتائج إضافية");
						label.setAlignment(3);
					}
					if (lang.compareTo("en")==0) {
						resultdg.setTitle("Results");
						label.setText("No More Results");
						label.setAlignment(1);
					}
					resultdg.addComponent(label);
					resultdg.show();
				}				
				// A later page replaces the list inside the existing form and rebinds Next, Back
				// and View all to the new results.
				if(place.length>0) {
					searchresultdg.setTitle("Search Results");
					final SearchResultRenderer searchresult=new SearchResultRenderer();				
					final ChoiceGroup searchresults= new ChoiceGroup(place){
						private long lastTime = System.currentTimeMillis();
						private int lastIndex = -1;

						public boolean animate() {
							boolean result=super.animate();
							if(focused){
								long mytime=System.currentTimeMillis();
								if(mytime-lastTime>600L){
									if(lastIndex==this.getSelectedIndex()){
										searchresult.updateScroll();						
									}
									else{						
										lastIndex=this.getSelectedIndex();
										searchresult.resetScroll();
										lastTime=mytime;
									}
									return true;
								}
							}
							return result;
						}			
					};
					searchresultdg.removeAllCommands();
					searchresultdg.setItemRenderer(new TextItemRenderer());
					searchresultdg.addCommand(new ActionItem("Next"){
						public void actionPerformed(CommandEvent a) {	
							searchOffset=searchOffset+10;
							searchresultdg.setTitle("Searching...");
							searchresultdg.removeComponent(searchresults);
							searchresultdg.repaint();
							Quickcommitsearch(searchQuery, searchTypeCode, searchFilter);							
						}
					});
					searchresultdg.addCommand(new ActionItem("Back"){
						public void actionPerformed(CommandEvent a) {				
							searchOffset=-10;
							mapForm.show();
						}
					});
					searchresultdg.addCommand(new ActionItem("View all"){
						public void actionPerformed(CommandEvent e){
							if(instreq) {
								cleardirec();
								if(lang.compareTo("ar")==0) {
									mapForm.removeAllCommands();
									initComponentar();
								}
								if(lang.compareTo("en")==0) {
									mapForm.removeAllCommands();
									initComponent();
								}
							}
							mapForm.show();
							allresult=true;

							directionIndex=0;
							backtosearch=true;
							Image imgView = null;
							searchPoint = new MapMarker[place.length];
							searchresultcoo= new GeoPoint3[place.length];
							for (int i=0;i<place.length;i++) {
								try {
									imgView=Image.createImage("/viewall/"+(i+1)+".png");
								} catch (Exception ex) {		}
								if(place[i].description==null) {
									searchPoint[i]=new MapMarker(i, new Pin(place[i].getName(),place[i].getLocation()),new MarkerIcon(imgView, 8, 16), place[i].getLocation());
								}
								if(place[i].description!=null) {
									searchPoint[i]=new MapMarker(i,new FavoriteBubble(place[i].getName(), place[i].getLocation(), place[i].phone, place[i].address, place[i].description, false), new MarkerIcon(imgView, 8, 16), place[i].getLocation());
								}								
								searchresultcoo[i]=place[i].getLocation();
							}
							mapItem.addMarkers(searchPoint);
							mapForm.show();
						}
					});
					searchresults.setItemRenderer(searchresult);   
					searchresults.animated=false;
					searchresults.setFocusable(false);
					searchresults.setPreferredSize(new Size(searchresultdg.getWidth(), searchresultdg.getHeight()));
					searchresults.addActionListener(new NextPageResultListener(this, place, searchresults));
					searchresultdg.addComponent(searchresults);	
					searchresultdg.repaint();
				}
			}}
		catch(Exception a) {
			a.printStackTrace();
		}

	}

	public void errors(int code) {
	}
	/**
	 * Package-level accessors give the helper listener classes access to the private form state.
	 */
	ChoiceGroup getFavoritesList() {
		return favoritesList;
	}
	void setFavoritesList(ChoiceGroup list) {
		favoritesList = list;
	}
	Label getEndPointLabel() {
		return endPointLabel;
	}
	Label getCurrentLocationLabel() {
		return currentLocationLabel;
	}
	static MapMarker getSelectedPlace(MAP map) {
		return map.selectedPlace;
	}
	static void setSelectedPlace(MAP map, MapMarker place) {
		map.selectedPlace = place;
	}
	/**
	 * Id 0 gives the Start marker and id 1 the End marker. Any other id returns null.
	 */
	static MapMarker makeEndpointPlace(MAP map, int id, GeoPoint3 p) {
		MapMarker place=null;
		if(id==0) {
			place=new MapMarker(id,"Start", new MarkerIcon(startimg, 5,17), p);
		}
		if(id==1) {
			place=new MapMarker(id,"End", new MarkerIcon(endimage, 5, 17),p);
		}
		return place;
	}
	/**
	 * URL-encodes input as UTF-8 bytes. writeUTF adds a two-byte length prefix, which is skipped.
	 * Unreserved bytes are copied, a space becomes '+', and every other byte becomes %xx with
	 * lowercase hex. "a b" gives "a+b", and "é" gives "%c3%a9".
	 */
	public static String encode(String input) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		StringBuffer output = new StringBuffer();
		dos.writeUTF(input);

		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
		bis.read(); // length, high byte
		bis.read(); // length, low byte

		// In writeUTF output, every lead byte is below 0x80 or in 0xc0 to 0xef, so the three
		// branches below cover each character. The two- and three-byte branches read their
		// continuation bytes directly.
		for (int b = bis.read(); b >= 0; b = bis.read()) {
			if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z'
					|| b >= '0' && b <= '9' || b == '.' || b == '-'
					|| b == '*' || b == '_') {
				// unreserved characters are kept as-is
				output.append((char) b);
			} else if (b == ' ') {
				output.append('+');
			} else if (b < 0x80) {
				appendPercentByte(b, output);
			} else if (b < 0xe0) {
				appendPercentByte(b, output);
				appendPercentByte(bis.read(), output);
			} else if (b < 0xf0) {
				appendPercentByte(b, output);
				appendPercentByte(bis.read(), output);
				appendPercentByte(bis.read(), output);
			}
		}
		return output.toString();
	}
	/**
	 * Pads single-digit values, so 0x0a becomes "%0a" and not "%a".
	 */
	private static void appendPercentByte(int value, StringBuffer sb) {
		sb.append('%');
		if(value < 0x10){
			sb.append('0');
		}
		sb.append(Integer.toHexString(value));
	}
	/**
	 * Stores the last query, type and filter, then sends the request. The current searchOffset,
	 * the view size and the zoom minus 1 go into the URL, and the map center and encoded query are
	 * passed separately. Exceptions are dropped, so no searchResults callback follows a failed
	 * send.
	 */
	public static void Quickcommitsearch(String query,String queryType,String queryFilter) {
		int[] codes = new int[0];
		lastSearchType=queryType;
		searchFilterCode=queryFilter;
		lastSearchQuery=query;
		try {
			SearchRequest http= new SearchRequest(instance,"http://maps.zeta.example/kml/?qo="+searchOffset+"&tt="+queryType+"&f="+queryFilter+"&w="+mapItem.viewWidth+"&h="+mapItem.viewHeight+"&zoom="+(mapItem.getZoom()-1),lang,mapItem.getCenter(),encode(query), "l",codes,10,false);
			http.send();
		} catch (Exception e) {
		}
	}
	/**
	 * One Label object is reused for every row. render overwrites its text and state and returns
	 * this, so each row must be drawn before the next render call.
	 */
	public static final class TextItemRenderer extends Label implements ItemRenderer {
		/**
		 * create rendered text item.
		 */
		public TextItemRenderer() {
			super("");
		}
		/**
		 * Right or left alignment follows lang, and focused follows the selection.
		 */
		public RenderedItem render(ChoiceGroup list, Object item, int index, boolean selected) {
			setText(ListItemRenderer.translate(item));
			setFocusable(false);
			tickerEnabled=true;
			if (lang.compareTo("en")==0) {
				setAlignment(1);
			}
			if (lang.compareTo("ar")==0) {
				setAlignment(3);
			}
			if (selected) {		
				focused=true;
			} else {		
				focused=false;
			}
			return this;
		}
		public RenderedItem getFocusItem() {
			return null;
		}	
	}
	/**
	 * Shows item.toString(). The row is focused only when it is selected and the list is active.
	 */
	public static final class FavoriteItemRenderer extends Label implements ItemRenderer {
		/**
		 * create rendered favorite selected item.
		 */
		public FavoriteItemRenderer() {
			super("");
		}
		public RenderedItem render(ChoiceGroup list, Object item, int index, boolean selected) {
			setText(""+item);
			setFocusable(false);		
			if (lang.compareTo("en")==0) {
				setAlignment(1);
			}
			if (lang.compareTo("ar")==0) {
				setAlignment(3);
			}
			if(selected){
				if(list.active){
					focused=true;
				}
			}
			else{
				focused=false;
			}
			return this;
		}
		/**
		 * Reports no focus item and clears focus.
		 */
		public RenderedItem getFocusItem() {
			focused=false;
			return null;
		}
	}
	/**
	 * Adds horizontal scrolling for result names that are wider than the row.
	 */
	public static final class SearchResultRenderer extends Label implements ItemRenderer {
		/**
		 * horizontal scroll offset of the selected result text.
		 */
		private int offset=0;
		public void resetScroll(){
			offset=0;
		}
		/**
		 * Text overflows when its width plus the icon plus 5 exceeds the label width. English then
		 * moves left 5 per tick and Arabic moves right 5 per tick. Otherwise the offset stays 0.
		 */
		public void updateScroll() {
			if(getWidth()<mapForm.getStyle().font.stringWidth(text)+icon.getWidth()+5){
				if (lang.compareTo("en")==0) {
					offset=offset-5;
				}
				if (lang.compareTo("ar")==0) {
					offset=offset+5;
				}
			}
			else{
				offset=0;
			}

		}
		public SearchResultRenderer() {
			super("");	
		}
		/**
		 * The icon is /onlist/(index+1).png. If loading fails, the previous icon stays on this
		 * shared label.
		 */
		public RenderedItem render(ChoiceGroup list, Object item, int index, boolean selected) {
			setText(((MenuItem)item).getName());
			setFocusable(false);
			try {
				setIcon(Image2.load("/onlist/"+(index+1)+".png"));
			} catch (IOException e) {			}
			if (lang.compareTo("en")==0) {
				setAlignment(1);
				setTextPosition(3);
			}
			if (lang.compareTo("ar")==0) {
				setAlignment(3);
				setTextPosition(1);
			}

			if(selected){
				focused=true;
				clipped=false;
				// With width 100, text 150 and icon 16 the total is 171. English counts 0, -5, and
				// so on, and resets to 0 once below -100. Arabic counts up, and past 100 it jumps
				// to -(171-100) = -71.
				if(getWidth()<mapForm.getStyle().font.stringWidth(text)+icon.getWidth()+5){
					this.textOffset=this.offset;
				}
				if (lang.compareTo("en")==0) {
					if(this.offset<-getWidth()) {
						resetScroll();
					}
				}
				else {
					if(this.offset>getWidth()) {
						this.offset=(mapForm.getStyle().font.stringWidth(text)+icon.getWidth()+5-getWidth())*-1;
					}
				}
			}
			else{
				clipped=true;
				focused=false;
				textOffset=0;
			}	
			return this;
		}
		public RenderedItem getFocusItem() {
			return null;
		}
	}
}
