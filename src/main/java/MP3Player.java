/*
 * A MIDlet that shows a fixed playlist of songs, downloads each one over HTTP into a music folder
 * on device storage, and plays downloaded ones through the MIDP media API. Startup runs startApp,
 * then startMainApp and startMIDlet, which check permissions, pick a storage folder and load the
 * saved volume. Choosing a list item runs process on a new thread, which either returns to the
 * canvas, plays the file "index.mp3", reopens an in-progress download form, or starts a download.
 * Downloads write to "index._a" and rename it when complete. The static player, currentPlaying and
 * the list icons are shared by playback, downloads and playerUpdate, which moves on to the next
 * downloaded song at end of media.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MP3Player extends MIDlet implements CommandListener,PlayerListener
{
	/**
	 * Song files are named by their index, so song 3 is stored as "3.mp3" under fullMusicPath.
	 */
	public static String FILE_EXTENSION=".mp3"; 
	/**
	 * Bounds the playlist loop and the wrap-around in playerUpdate; startMIDlet resets it to
	 * titles.length.
	 */
	private static int number_of_songs = 1;
	private Alert alert;
	public static Player player=null;
	public static VolumeControl  volumeControl = null;
	/**
	 * -1 means no level is saved or set; processPlay replaces it with 50 when a volume control
	 * exists, and exitMIDlet persists it only when it is not -1.
	 */
	public static int volumeLevel=-1;
	/**
	 * Prefix for every song and temp file path; startMIDlet sets it, and it always ends with "/"
	 * when set from the constants or getFullMusicPath.
	 */
	private static String fullMusicPath = "";
	private static final String musicFolder = "noorjehan";
	/**
	 * The three fixed roots are tried in this order by startMIDlet before falling back to the
	 * registry roots.
	 */
	private static final String firstDefaultMusicPath= "file:///SDCard/"+musicFolder+"/";
	private static final String secondDefaultMusicPath= "file:///MemoryStick/"+musicFolder+"/";
	private static final String thirdDefaultMusicPath= "file:///CFCard/"+musicFolder+"/";
	private boolean midletPaused;
	private RecordStore volumeRecordStore;
	private String[] urls;
	private String[] titles;
	/**
	 * Indexed like titles; true while a download for that song runs, so a second selection reopens
	 * its form instead of starting another download.
	 */
	private boolean[] isDownloading;
	private Form[] downloadingForm;
	private Command cmdPlay;
	private Command cmdToLstPlayList;
	private Command cmdExit;	
	private MusicCanvas musicCanvas;
	private List lstPlayList;
	/**
	 * Player state captured by pauseApp; resumeMIDlet restarts playback only when this was
	 * STARTED.
	 */
	private int beforePauseAppState;
	/**
	 * Index of the song loaded in player, or -1 when none is loaded or playback ended without a
	 * next song.
	 */
	private int currentPlaying;
	private Form frmAboutUs;
	private Command cmdAboutUs;
	private Font fontBold;
	
	static Hashtable configHashTable ;
	/**
	 * False until the first startApp call, which sets it; later startApp calls go to startMainApp.
	 */
	static boolean isStartInstanceRunning ;

	/**
	 * Builds the About form once and caches it. The logo variant is picked by form width: below
	 * 220 uses the 208 image, below 290 the 240 image, otherwise the 320 image. It is scaled to
	 * width minus 5, with its height scaled by width over image width. For example, a 176-wide
	 * form and a 208x30 logo give a height of 30*176/208 = 25 after integer division, and a width
	 * of 171.
	 */
	public Form getFrmAbout(){
		if (frmAboutUs == null){
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.getDefaultFont().getSize());
			frmAboutUs = new Form("About us");
			StringItem appName = new StringItem("", "\n\nBest Of Noorjehan Noorjehan -");
			appName.setFont(fontBold);	
			StringItem aboutUsText = new StringItem(
					"",
							"This Harmonia Sound app takes you through ghazals by the Queen of Melody, Noorjehan, the title bestowed upon her by her fans in South Asia. A legendary singer and actress, she mesmerized generations with her sound and this collection leaves you spell bound.");
			
			StringItem aboutWinjit = new StringItem("", "\n\nAbout Lumaro -   \n(www.lumaro.example)");
			aboutWinjit.setFont(fontBold);	
			StringItem nupur = new StringItem("","\n\nAbout Kestra - ");
			nupur.setFont(fontBold);	
			StringItem aboutNupur = new StringItem("",
					"\nKestra Trading Co. started it's operations at the dawn of new millennium, under the expert management of its director, Arun Mehra. The company has come up leaps and bounds in a short span of time. Known for its wide range, Kestra audio has made its presence felt in the music industry and has captured a respectable share in the music market.");
			StringItem aboutWinjitText = new StringItem("",
					"\nLumaro Labs is a Premium application developer on the mobility platform. Lumaro over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. Lumaro along with its partners have brought over some exclusive application on the mobility platform.");
			StringItem timesMusic =new StringItem("","Harmonia Sound -");
		    timesMusic.setFont(fontBold);	
			StringItem timesMusicText = new StringItem("",
					"\nHarmonia Sound is a part of the Northbridge Media Group, one of the largest music label's in India and a creator of premium Indian devotional, spiritual and wellness content.\nKnown for the quality of its content, Harmonia Sound partners with the most renowned names in the music and multi media space to create and produce content that is tasteful and rich in Indian customs and rituals.\nA music offering from our stable is a divine experience of spirituality and is closest to the real thing. We welcome you to treat your senses to an absolutely pure and unadulterated multimedia experience.");
			frmAboutUs.append(timesMusic);
			frmAboutUs.append(timesMusicText);
			frmAboutUs.append(nupur);
			frmAboutUs.append(aboutNupur);
			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);
			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);
			Image img = null;
			// The first two branches load the same image; only the last three width bands differ.
			if (frmAboutUs.getWidth()<150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						(img.getHeight()*frmAboutUs.getWidth())/ img.getWidth());
			} else if(frmAboutUs.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						(img.getHeight()*frmAboutUs.getWidth())/ img.getWidth());
			} else if(frmAboutUs.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						(img.getHeight()*frmAboutUs.getWidth())/ img.getWidth());
			} else if (frmAboutUs.getWidth() >= 290) {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5,
						(img.getHeight()*frmAboutUs.getWidth())/ img.getWidth());
			}
			frmAboutUs.append(img);
			// The back command returns to the playlist through commandAction.
			frmAboutUs.addCommand(cmdToLstPlayList);
			frmAboutUs.setCommandListener(this);
		}
		return frmAboutUs;
	}

	/**
	 * Persists the level as one 4-byte int written by DataOutputStream. The first enumerated
	 * record is overwritten when one exists, otherwise a record is added, so the store keeps a
	 * single value. Failures are shown in the shared alert over the current screen.
	 */
	public void storeVolumeLevelInRecordStore(int vol){
		try{
			volumeRecordStore = RecordStore.openRecordStore("volumeRecordStore", true);
			try{
				ByteArrayOutputStream outStream=new ByteArrayOutputStream();
				DataOutputStream outputDataStream=new DataOutputStream(outStream);

				outputDataStream.writeInt(vol);	
				outputDataStream.flush();	
				byte []outputRecord=outStream.toByteArray();
				if (volumeRecordStore.getNumRecords() > 0) {
					int recordID = volumeRecordStore.enumerateRecords(null,null, false).nextRecordId();
					volumeRecordStore.setRecord(recordID, outputRecord, 0, outputRecord.length);
				} else {
					volumeRecordStore.addRecord(outputRecord, 0, outputRecord.length);
				}
				outStream.close();
				outputDataStream.close();
				volumeRecordStore.closeRecordStore();
			}catch(Exception e){
				alert.setString("Error Storing Volume Level in Record Store. Error message: "+e.getMessage());
				Displayable d=getDisplay().getCurrent();
				switchDisplayable(alert, d);
			}
		}catch(Exception e){
			alert.setString("Error Opening Volume Record Store. Error message: "+e.getMessage());
			Displayable d=getDisplay().getCurrent();
			switchDisplayable(alert, d);
		}
	}

	/**
	 * Returns the int in the first record, or -1 when the store is empty or reading fails.
	 */
	public int getVolumeLevelFromRecordStore(){
		int vol = -1;
		try{
			volumeRecordStore=RecordStore.openRecordStore("volumeRecordStore",true);
			if (volumeRecordStore.getNumRecords() > 0) {
				byte []data=volumeRecordStore.enumerateRecords(null, null, false).nextRecord();
				ByteArrayInputStream bais=new ByteArrayInputStream(data);
				DataInputStream inputStream=new DataInputStream(bais);
				vol= inputStream.readInt();	

				inputStream.close();
				bais.close();
				volumeRecordStore.closeRecordStore();	
			}			
		}catch(Exception e){
			alert.setString("Error Reading Record Store. Error message: "+e.getMessage());
			Displayable d=getDisplay().getCurrent();
			switchDisplayable(alert, d);
		}
		return vol;
	}

	/**
	 * Nearest-neighbour scaling. Each target pixel is clipped to 1x1, and the source is drawn
	 * offset so that source pixel (dx, dy) lands on (x, y). For example, scaling a 208-wide source
	 * to 171 maps x=100 to dx = 100*208/171 = 121. The last call returns an immutable copy of the
	 * mutable buffer.
	 */
	private Image rescaleImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		Image newImage = Image.createImage(width, height);
		Graphics g = newImage.getGraphics();
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				g.setClip(x, y, 1, 1);
				int dx = x * sourceWidth / width;
				int dy = y * sourceHeight / height;
				g.drawImage(image, x - dx, y - dy, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Image.createImage(Image) yields an immutable image, which Form.append accepts as an
		// image item.
		return Image.createImage(newImage);
	}
	/**
	 * Does nothing past checkPermission when a permission is missing, because that method has
	 * already shown the request form.
	 */
	public void startMIDlet() {
		number_of_songs = titles.length;
		if (checkPermission()){
			switchDisplayable(null, new SplashScreen(this));
			// Each failed createFolder call prepends its message to the alert text without showing
			// it. The alert is shown only when every option fails, and with FOREVER it stays until
			// dismissed.
			alert.setTimeout(Alert.FOREVER);
			if (createFolder(firstDefaultMusicPath)){
				fullMusicPath = firstDefaultMusicPath;		
			}
			else if (createFolder(secondDefaultMusicPath)){
				fullMusicPath = secondDefaultMusicPath;		
			}
			else if (createFolder(thirdDefaultMusicPath)){
				fullMusicPath = thirdDefaultMusicPath;		
			}
			else {
				// Last resort: a root from FileSystemRegistry, which is null only when the device
				// lists no roots.
				fullMusicPath = getFullMusicPath();
				if (fullMusicPath == null){
					alert.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n"+alert.getString());
					switchDisplayable(alert,getLstPlayList());				
				}else{
					if (!createFolder(fullMusicPath)){
						alert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"+alert.getString());
						switchDisplayable(alert,getLstPlayList());	
					}
				}
			}
			// Loaded after the folder choice, so any read error alert appears over whatever screen
			// is current by then.
			volumeLevel=getVolumeLevelFromRecordStore();
		}
	}
	
	public MusicCanvas getMusicCanvas() {
		if (musicCanvas == null) {
			musicCanvas = new MusicCanvas(getLstPlayList(),this);
		}
		return musicCanvas;
	}

	/**
	 * Called from startMainApp after a pause; it restarts the player only if it was playing when
	 * paused.
	 */
	public void resumeMIDlet(){  
		if(player != null && beforePauseAppState == Player.STARTED){
			try{
				player.start();        
			}catch(Exception e){
				alert.setString("Error Resuming the Player. Error message: "+e.getMessage());
				Displayable d=getDisplay().getCurrent();
				switchDisplayable(alert,d);
			}
		}
	}

	/**
	 * A null alert just switches screens; otherwise the alert shows first and nextDisplayable
	 * follows when it is dismissed.
	 */
	public void switchDisplayable(Alert alert, Displayable nextDisplayable){
		Display display =getDisplay();
		if(alert==null)
			display.setCurrent(nextDisplayable);
		else
			display.setCurrent(alert,nextDisplayable);
	}

	/**
	 * cmdPlay is the list's select command, so choosing an item arrives here and uses the list's
	 * selected index. cmdPlay added to a finished download form also uses the list selection.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdExit) {
			exitMIDlet();
		}
		else if(command==cmdPlay){
			process(lstPlayList.getSelectedIndex());
		}
		else if(command==cmdToLstPlayList){
			switchDisplayable(null,lstPlayList);
		}
		else if(command==cmdAboutUs){
			switchDisplayable(null,getFrmAbout());	    
		}  
	}

	/**
	 * Built once. Each icon shows whether "i.mp3" existed under fullMusicPath at build time; later
	 * icon changes come from processPlay, process, processDownload and playerUpdate via
	 * lstPlayList.set.
	 */
	public List getLstPlayList() {
		if (lstPlayList == null){
			lstPlayList = new List(" Playlist",List.IMPLICIT);
			lstPlayList.setFitPolicy(Choice.TEXT_WRAP_OFF);
			for (int i = 0; i < number_of_songs; i++) {
				if (isFileExisted(i + FILE_EXTENSION)) {
					lstPlayList.append(titles[i], getImage("checkicon"));
				} else {
					lstPlayList.append(titles[i], getImage("crossicon"));
				}
				// In an IMPLICIT list this clears any default selection marker on each row.
				lstPlayList.setSelectedIndex(i, false);
			}
			lstPlayList.addCommand(cmdExit);
			lstPlayList.setSelectCommand(cmdPlay);
			lstPlayList.addCommand(cmdAboutUs);
			lstPlayList.setCommandListener(this);
		}
		return lstPlayList;
	}

	/**
	 * Loads "/name.png" from the JAR; returns null when the resource is missing or cannot be
	 * decoded.
	 */
	public Image getImage(String filename){
		Image img=null;
		try{
			img=Image.createImage(getClass().getResourceAsStream("/"+filename+".png"));
		}catch(Exception e){}

		return img;
	}

	public Display getDisplay(){
		return Display.getDisplay(this);
	}

	/**
	 * Saves the volume, clears the display and releases the player before building the end-screen
	 * settings and calling showAtEnd.
	 */
	public void exitMIDlet(){   
		if(volumeLevel != -1)
			storeVolumeLevelInRecordStore(volumeLevel);

		switchDisplayable(null, null);
		destroyApp(true);
		configHashTable = new Hashtable();
		configHashTable.put("appId_end", "YOUR_APP_ID");
		configHashTable.put("showAt","both");
		configHashTable.put("viewMandatory_end","false");
		
		new VservManager(this, configHashTable).showAtEnd();
	}
	
	/**
	 * Resume and fresh start are told apart by midletPaused, which pauseApp sets and this clears
	 * afterwards.
	 */
	public void startMainApp() {
		if (midletPaused) 
			resumeMIDlet();
		else 
			startMIDlet();
		midletPaused = false;	    
	}

	/**
	 * The state is read before stopping, so resumeMIDlet can tell a playing song from one already
	 * paused by the user. Stop errors are ignored.
	 */
	public void pauseApp() {
		midletPaused = true;
		if (player != null) {
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Deallocates and closes the shared player and nulls the static, so later checks such as
	 * resumeMIDlet see no player.
	 */
	public void destroyApp(boolean unconditional){
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}	    
	}

	/**
	 * Opens the path read-only; any exception, including a denied permission, counts as missing.
	 * The connection is closed in every case.
	 */
	public boolean isFileExisted(String filename) {
		boolean isExisted = false;
		FileConnection filecon = null;
		try {		
			String path = fullMusicPath + filename;
			filecon = (FileConnection) Connector.open(path,Connector.READ);
			isExisted = filecon.exists();
		} catch (SecurityException e) {
			isExisted = false;
		} catch (Exception e) {
			isExisted = false;
		} finally {
			try {
				if (filecon != null) {
					filecon.close();
				}
			} catch (Exception e) {}
		}
		return isExisted;
	}

	/**
	 * Returns true when the folder already exists or mkdir succeeds. On failure it prepends the
	 * error to the alert text and returns false, leaving it to the caller to show the alert.
	 */
	public boolean createFolder(String path){
		FileConnection filecon = null;
		try {	
			filecon = (FileConnection) Connector.open(path,Connector.READ_WRITE);
				if (!filecon.exists()){
					try{
						filecon.mkdir();
					}catch(Exception e){
						alert.setString("Error creating the music folder at "+path+"\nError message: "+e.getMessage()+"\n---------\n"+alert.getString());
						return false;
					}
				}
		} catch (Exception e) {
			alert.setString("Error opening the music folder at "+path+"\nError message: "+e.getMessage()+"\n---------\n"+alert.getString());
			return false;
		} finally {
			try {
				if (filecon != null){
					filecon.close();
				}
			} catch (IOException e) {}
		}	    
		return true;
	}	

	private String getFullMusicPath(){
		Enumeration drives = FileSystemRegistry.listRoots();
		String root=null;
		while (drives.hasMoreElements()) {
			root = (String) drives.nextElement();
			if (root.equalsIgnoreCase("sdcard/")){
				break;
			}
		}
		return root == null ? null: "file:///"+root+musicFolder+"/";	
	}

	/**
	 * Runs on its own thread because file checks, playback setup and HTTP downloads block. The
	 * cases are tried in order: already loaded, file present, download running, start a new
	 * download.
	 */
	private void process(final int index){
		new Thread(new Runnable() {
			public void run() {
				// The loaded song only brings its canvas back; it does not restart playback.
				if (currentPlaying == index) {
					switchDisplayable(null, getMusicCanvas());
				} else if (isFileExisted(index + FILE_EXTENSION)) {
					processPlay(index);
				} else if (isDownloading[index]) {
					switchDisplayable(null, downloadingForm[index]);
				} else {
					Form frmDownload = new Form(" Download");
					// The gauge maximum of 200 is replaced with the size in KB once loadHttpFile
					// knows the length.
					Gauge gauge = new Gauge(" Downloading...",false, 200, 0);
					StringItem strInfo = new StringItem("", "");
					frmDownload.addCommand(cmdToLstPlayList);
					frmDownload.append(gauge);
					frmDownload.append(strInfo);
					frmDownload.setCommandListener(MP3Player.this);
					switchDisplayable(null, frmDownload);

					// The form and flag are stored before the download blocks, so reselecting this
					// song during the download reaches the isDownloading branch.
					downloadingForm[index] = frmDownload;
					isDownloading[index] = true;
					lstPlayList.set(index, lstPlayList.getString(index),
							getImage("downloadicon"));
					processDownload(index, gauge, strInfo);
				}
			}
		}).start();	
	}

	/**
	 * Closes the previous song's player and restores its check icon before building a new player
	 * for "index.mp3".
	 */
	public void processPlay(int index){
		if(currentPlaying == index)
			switchDisplayable(null, getMusicCanvas());
		else{
			if (currentPlaying != -1) {
				if (player != null)
					player.close();
				lstPlayList.set(currentPlaying, lstPlayList.getString(currentPlaying), getImage("checkicon"));	
			}
			try {
				// The player is realized before getControl, since MMAPI controls are not available
				// in the UNREALIZED state; prefetch readies it for an immediate start.
				player = Manager.createPlayer(fullMusicPath+index+FILE_EXTENSION);
				player.addPlayerListener(this);
				player.realize();
				player.prefetch();
				volumeControl = (VolumeControl)player.getControl("VolumeControl");
				if (volumeControl != null){
					if(volumeLevel != -1) {
						volumeControl.setLevel(volumeLevel);
					}else{
						volumeLevel=50;
						volumeControl.setLevel(volumeLevel);
					}
				}	
				player.start();
				// currentPlaying and the play icon change only after start succeeds; the catch
				// blocks report the error over the current screen.
				currentPlaying = index;
				lstPlayList.set(index, lstPlayList.getString(index), getImage("playicon"));
				// Both canvas commands are removed before Pause is added, so a new song always
				// starts in the playing command state.
				getMusicCanvas().removePauseCommand();
				getMusicCanvas().removeResumeCommand();
				getMusicCanvas().addPauseCommand();
				getMusicCanvas().setCurrentPlaying(lstPlayList.getString(index));
				switchDisplayable(null, getMusicCanvas());		
				
			} catch(SecurityException e) {
				alert.setString("SecurityException: "+e.getMessage());
				Displayable d=getDisplay().getCurrent();
				switchDisplayable(alert,d);
				
			} catch(Exception e) {
				alert.setString("Error Playing Song"+e.getMessage());
				Displayable d=getDisplay().getCurrent();
				switchDisplayable(alert,d);

			}
		}
	}

	/**
	 * Downloads into "index._a", deleting any leftover first. On success it renames the file to
	 * "index.mp3", appends Done, adds Play to the form, sets the check icon, clears the per-song
	 * state and returns. Every failure path falls through to the cross icon and clears the same
	 * state.
	 */
	private void processDownload(int index, Gauge gauge, StringItem str) {
		String url = urls[index];
		FileConnection filecon = null;
		try {
			// Download into a temporary file and rename it once complete
			filecon = (FileConnection) Connector.open(fullMusicPath + index+ "._a");
			if (filecon.exists()) {
				filecon.delete();
			}
			filecon.create();
			try {
				if (!loadHttpFile(url, gauge, str, filecon)) {
					// A false result means the temp file holds partial or no data, so it is
					// removed.
					filecon.delete();
				} else {
					filecon.rename(index + FILE_EXTENSION);
					str.setText(str.getText() + "\n  Done!");

					downloadingForm[index].addCommand(cmdPlay);
					lstPlayList.set(index, lstPlayList.getString(index),
							getImage("checkicon"));
					isDownloading[index] = false;
					downloadingForm[index] = null;
					return;
				}
			} catch (Exception e) {
				filecon.delete();
				str.setText(str.getText() + "\n"+ "Error: " + e.getMessage());
			}
		} catch (Exception e) {
			str.setText(str.getText() + "\n" + "Error: " + e.getMessage());
		} finally {
			if (filecon != null) {
				try {
					filecon.close();
				} catch (Exception e) {}
			}
		}
		// Reached only on failure, since the success path returns early; the form stays on screen
		// with the error text appended.
		lstPlayList.set(index, lstPlayList.getString(index),
				getImage("crossicon"));
		isDownloading[index] = false;
		downloadingForm[index] = null;
	}


	/**
	 * Returns true only when exactly the declared length was written or, for an unknown length,
	 * the stream was read to its end. Sizes are shown in units of 1000 bytes. For example, a
	 * 3,500,000-byte file sets the gauge maximum to 3500, and after 1,000,000 bytes reads "1000 KB
	 * of 3500 KB".
	 */
	private boolean loadHttpFile(final String url, final Gauge gauge,
			final StringItem str, final FileConnection filecon) {
		final int BUFFER_SIZE = 512;
		HttpConnection hc = null;
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
			if (hc.getResponseCode() == HttpConnection.HTTP_OK) {
				InputStream is = null;
				try {
					is = hc.openInputStream();
					long len = hc.getLength();
					// getLength returns -1 when the server gives no length, so this check passes
					// in that case.
					if (filecon.availableSize() < len) {

						str.setText(str.getText() + "\n"
								+ "Disk is full!!! Song can't be saved.");

						return false;
					}
					DataOutputStream out = null;
					try {
						out = filecon.openDataOutputStream();
						if (len > 0) {
							gauge.setMaxValue((int) (len / 1000));
							str.setText("  0 KB of " + (len / 1000) + " KB");
							byte[] buffer = new byte[BUFFER_SIZE];
							long byteDone = 0;
							int byteCount;
							// Stops when the declared length is reached or read returns -1 at end
							// of stream.
							while (byteDone < len && (byteCount = is.read(buffer)) >= 0) {
								try {
									out.write(buffer, 0, byteCount);
								} catch (OutOfMemoryError e) {
									str.setText(str.getText() + "\n"
											+ "Out Of Memory Error: " + e.getMessage());
									return false;
								} catch (Error e) {
									str.setText(str.getText() + "\n"
											+ "Error: Disk is full or " + e.getMessage());
									return false;
								} catch (Exception e) {
									str.setText(str.getText() + "\n " + byteCount
											+ "Error writing to disk! "
											+ e.getMessage());
									return false;
								}
								byteDone += byteCount;
								gauge.setValue((int) (byteDone / 1000));
								str.setText("  " + byteDone / 1000 + " KB of " + len
										/ 1000 + " KB");
							}

							// Fewer bytes than declared means the stream ended early, reported as
							// a lost connection and returning false.
							if (byteDone == len) {
								return true;
							}
							str.setText(str.getText() + "\n"
									+ "Error! Lost connection while downloading...");
						} else {
							// With no declared length, the gauge is left alone and only its label
							// shows the running total.
							gauge
							.setLabel("Downloading... unknown filesize");
							byte[] buffer = new byte[BUFFER_SIZE];
							long byteDone = 0;
							int count;
							while ((count = is.read(buffer)) >= 0) {
								out.write(buffer, 0, count);
								byteDone += count;
								gauge
								.setLabel("Downloading... "
										+ byteDone / 1000
										+ "KB of unknow filesize");
							}
							return true;
						}
					} catch (Exception e) {
						str.setText(str.getText() + "\n" + "Error: "
								+ e.getMessage());
					} finally {
						if (out != null) {
							out.close();
						}
					}
				} catch (Exception e) {
					str.setText(str.getText()
							+ "\n"
							+ "Error Downloading Song: "+ e.getMessage());
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} else {
				str.setText( str.getText()
						+ "\n\n"
						+ "Error: Sorry! This song is temporarily  unavailable.");
			}
		} catch (Exception e) {
			str.setText(str.getText() + "\n" + "Error: " + e.getMessage());
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {}
			}
		}
		// Every path that did not return true ends here, including a non-200 response.
		return false;
	}

	/**
	 * At end of media it marks the finished song with a check and tries the next index with
	 * wrap-around. For example, song 14 of 15 gives (14+1)%15 = 0. If that file is missing,
	 * playback stops with currentPlaying set to -1.
	 */
	public void playerUpdate(Player player, String event, Object eventData){
		if(PlayerListener.END_OF_MEDIA.equals(event)){
			lstPlayList.set(currentPlaying, lstPlayList.getString(currentPlaying), getImage("checkicon"));
			int nextIndex = (currentPlaying + 1) % number_of_songs;
			if (isFileExisted(nextIndex + FILE_EXTENSION)) {
				processPlay(nextIndex);
			}
			else
				currentPlaying=-1;
		}
    }
	
	/**
	 * The connection attempts come first so the platform can prompt for access; their errors are
	 * ignored. MIDlet.checkPermission returns 1 for allowed, 0 for denied and -1 for unknown, so
	 * only three allowed results sum to 3. For example, 1+1-1 = 1 shows the request form.
	 */
	private boolean checkPermission() {
		try {
			Connector.open("http://www.google.com");
			Connector.open(getFullMusicPath(), Connector.READ_WRITE);
		} catch (Exception e) {}
		catch (Error e) {}
		int i = checkPermission("javax.microedition.io.Connector.file.read")
				+ checkPermission("javax.microedition.io.Connector.file.write")
				+ checkPermission("javax.microedition.io.Connector.http");
		if (i < 3) {
			Form form = new Form("Request permissions");
			form
					.append("This app needs read/write data and Internet connection permissions to work properly. "
							+ "Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app "
							+ "in the app list > Options > Application access > for each permission in the list, set it to 'Always Allowed'. "
							+ "Note some phones may have different ways for doing this.");
			form.addCommand(cmdExit);
			form.setCommandListener(this);
			switchDisplayable(null, form);
			return false;
		}
		return true;
	}
	
	/**
	 * Creates the alert, commands and song data that every other method relies on, so it must run
	 * before startMIDlet. urls and titles are parallel: index i gives both the download URL and
	 * the list title.
	 */
	public void constructorMainApp(){
		alert=new Alert("Error","",null,AlertType.WARNING);
		midletPaused = false;
		volumeRecordStore=null;
		
		urls=new String[]{"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/01.%20Chandni%20raaten.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/02.%20Saun%20Da%20Mahina.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/03.%20Ang%20ang%20nache%20mera.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/04.%20Dil%20da%20jaani.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/05.%20Chunri%20Gulabi%20Rang%20Di.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/06.%20Jio%20dhola.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/07.%20Main%20reh%20gayi%20tere%20te.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/08.%20Tun%20te%20meri%20akhiyan%20di.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/09.%20Tere%20naal%20main%20laayian%20akhiyan.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/10.%20Mujhko%20mehfil%20ki%20shama.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/11.%20Mainu%20kothe%20te%20bula%20ke%20adhi%20raat%20nu.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/12.%20Lutf%20jo%20ishq%20mein%20paaye%20hain.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/13.%20Lo%20chal%20diye%20woh.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/14.%20Jalta%20hai%20jiya%20barsaton%20mein.mp3",
				"http://www.lumaroapps.example/tm/Best%20of%20Noor%20Jahan/15.%20Kangi%20kaleyan%20walan%20de%20wich%20feri.mp3"};
			
		titles=new String[]{"Chandni raaten",
				"Saun Da Mahina",
				"Ang ang nache mera",
				"Dil da jaani",
				"Chunri Gulabi Rang Di",
				"Jio dhola",
				"Main reh gayi tere te",
				"Tun te meri akhiyan di",
				"Tere naal main laayian akhiyan",
				"Mujhko mehfil ki shama",
				"Mainu kothe te bula ke adhi raat nu",
				"Lutf jo ishq mein paaye hain",
				"Lo chal diye woh",
				"Jalta hai jiya barsaton mein",
				"Kangi kaleyan walan de wich feri"};
		
		// Per-song download state is sized to match titles.
		isDownloading = new boolean[titles.length];
		downloadingForm = new Form[titles.length]; 
		cmdPlay=new Command("Play",Command.ITEM,0);
		cmdToLstPlayList=new Command(" Playlist",Command.BACK,1);
		cmdExit=new Command("Exit",Command.ITEM,6); 
		// UNREALIZED keeps resumeMIDlet from starting anything before a pause has recorded a real
		// state.
		beforePauseAppState = Player.UNREALIZED;
		currentPlaying = -1;
	    cmdAboutUs=new Command("About Us",Command.ITEM,1);
	}

	/**
	 * The first call only sets the flag and runs the start sequence with its settings table. Later
	 * calls, such as resuming after pauseApp, go straight to startMainApp.
	 */
	protected void startApp(){
		if(isStartInstanceRunning){
			startMainApp();
		}else{
			isStartInstanceRunning =true;
			configHashTable = new  Hashtable();
			configHashTable.put("showAt", "both");
			configHashTable.put("appId_start", "YOUR_APP_ID");
			configHashTable.put("viewMandatory_start","false");
			
			new VservManager(this, configHashTable).showAtStart();
		}	
	}
}
