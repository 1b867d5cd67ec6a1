/*
 * Joins a shared VRML world from inside an applet. It reads applet parameters into a Frontend
 * panel, finds the VRML browser and its ROOT node, and passes user actions from the panel to the
 * Backend connection. Server events arrive through the handle methods. A ROOM event clears the
 * current world, starts a watcher thread and asks the browser to load the room into ROOT. The
 * browser callback sets loaded once ROOT reports more than one child, which releases run(); run()
 * binds the world's nodes, builds the user's avatar and adds the avatars that were queued while
 * finished was false.
 */
package matrix.deck;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import vrml.external.Browser;
import vrml.external.Node;
import vrml.external.field.EventInMFNode;
import vrml.external.field.EventInSFBool;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutMFFloat;
import vrml.external.field.EventOutMFNode;
import vrml.external.field.EventOutObserver;

public class Beta extends Applet implements EventOutObserver,Runnable,NetworkListener,UserInterfaceListener{

	// browser flavour determines gc usage
    static boolean netscape=true;

	// AWT UI
	private Frontend gui;

	// VRML browser references
	private Browser browser;
	/**
	 * The browser's node named ROOT; each room load replaces its children, and rootChanged reports
	 * those changes to callback().
	 */
	private Node rootNode;
	private EventOutMFNode rootChanged;

	// objects and gates in current room
	private Vector gates;
	/**
	 * Holds {name, url} pairs from OBJADD events that arrive before finished is true; run() turns
	 * them into Avatars and then empties the vector.
	 */
	private Vector objects;

	// connection status
	private boolean loaded=false;
	/**
	 * callback() sets loaded when the new world arrives, and run() sets finished once the user
	 * avatar is set up; handleROOM resets both to false before each load.
	 */
	private boolean finished=false;

	// connection parameters
	private String startRoom,name,hostname,avatarUrl;

	// height offset of collision volume (from NavigationInfo)
	private float offset;

	// reference to network interface
	private Backend network;
	/**
	 * Default server port, replaced by the Port applet parameter when that parameter is given.
	 */
	private int port=6666;

	// user avatar reference
	private UserAvatar avatar;

	// out-of-body-exp
	private boolean oobe=false;


	// standard applet methods share initialisation between applet and frontend

	public void init() {
		// The vendor string is matched case-insensitively, so any vendor containing "netscape"
		// turns on the System.gc() calls used throughout.
		if (System.getProperty("java.vendor").toLowerCase().indexOf("netscape")>=0){
			netscape=true;
			System.out.println ("Netscape browser detected");
		}else{
			netscape=false;
			System.out.println ("NON Netscape browser detected");
		}

        gates=new Vector();
        objects=new Vector();

		try{
            // On IOException the error is only logged, and network is left null.
            network=new Backend(this);
		}catch (IOException e){
			System.err.println("PANIC : can't start Network Backend "+e);
		}

		// classloader workaround
		try
		{
			// All names share one try, so the first class that cannot be found stops the remaining
			// loads.
			Class.forName ("matrix.deck.Avatar");
			Class.forName ("matrix.deck.Route");
			Class.forName ("matrix.deck.ConsumerException");
			Class.forName ("matrix.deck.UserAvatar");
			Class.forName ("matrix.deck.Gate");
			Class.forName ("matrix.vrml.Field");
		}
		catch (ClassNotFoundException e)
		{
			System.err.println("PANIC : cl workaround can't load class definitions !");
		}
		
		// get for where we came from
		hostname=this.getCodeBase().getHost();
		// A codebase with no host, such as a file: URL, falls back to the loopback address.
		if (hostname.equals("")){
			hostname="127.0.0.1";	
		}

		// set default colours
		setBackground(new Color(192,192,192));
		setForeground(Color.black);

		// parse applet arguments
		String bufString;

		// port
		bufString=getParameter("Port");
		if (bufString!=null){
			// A non-numeric Port makes parseInt throw NumberFormatException out of init, because
			// this call, unlike the colour parsing, is not wrapped.
			this.port=Integer.parseInt(bufString);
		}
		
		// colours
		bufString=getParameter("Background");
		if (bufString!=null){
			try{
				// The value is read as hex RGB, so "FF0000" gives 0xFF0000, which is pure red.
				this.setBackground(new Color(Integer.valueOf(bufString,16).intValue()));
			}catch (NumberFormatException e){
				System.err.println("backgroundformat "+e);
			}
		}
		bufString=getParameter("Foreground");
		if (bufString!=null){
			try{
				this.setForeground(new Color(Integer.valueOf(bufString,16).intValue()));
			}catch (NumberFormatException e){
				System.err.println("foregroundformat "+e);
			}
		}
		startRoom=getParameter("Room");

        // avatar list
		int i=1;
		Vector names=new Vector();
		Vector urls=new Vector();
		// Reads pairs Avatar1/AvatarUrl1, Avatar2/AvatarUrl2 and so on, and stops at the first
		// pair with a missing half. If AvatarUrl3 is absent, only two avatars are listed and any
		// Avatar4 is ignored.
		String titel=getParameter("Avatar"+i);
		String url=getParameter("AvatarUrl"+i);
		while (titel!=null&&url!=null){
			names.addElement(titel);
			urls.addElement(url);
			i++;
			titel=getParameter("Avatar"+i);
			url=getParameter("AvatarUrl"+i);	
		}

		// hints for important nodes in VR worlds
		Vector lines=new Vector();
		String[] lineArray=null;
		i=1;
		// Line1, Line2 and so on are read until the first gap in the numbering.
		bufString=getParameter("Line"+i);
		while (bufString!=null){
			lines.addElement(bufString);
			i++;
			bufString=getParameter("Line"+i);	
		}
		// With no Line parameters, lineArray stays null and Frontend receives null.
		if (lines.size()>0){
			lineArray= new String[lines.size()];
			for(i=0;i<lines.size();i++){
				lineArray[i]=(String)lines.elementAt(i);
			}
		}

		// set up UI
		setLayout(new GridLayout(1,1,0,0));
		gui=new Frontend(this,lineArray,this);
		add(gui);
		
		// give UI the data retrieved above
        String[] avatarNames=new String[names.size()];
		String[] avatarUrls=new String[urls.size()];
		for (i=0;i<avatarNames.length;i++){
			avatarNames[i]=(String)names.elementAt(i);
			avatarUrls[i]=(String)urls.elementAt(i);
		}
		gui.setAvatars(avatarNames,avatarUrls);

		// layout panel
		validate();
	}


	public void start(){
		// get external interface app->browser
		browser=null;
		// Retries getBrowser until it returns a browser, logging and swallowing each
		// NullPointerException.
		while (browser==null){
			try{
				browser=Browser.getBrowser(this);
			}catch (java.lang.NullPointerException e){
				System.err.println("No browser pointer "+e);
			}
		}
		if (browser==null){
			gui.setStatus("Can't get pointer to VRML browser !");
			System.err.println("PANIC : Didn't get browser pointer");
		}

		// prepare for World loading from ROOT node
		try{
			rootNode=browser.getNode("ROOT");
			rootChanged = (EventOutMFNode) 
			rootNode.getEventOut("children_changed");
			// The Integer(0) tag comes back as the data argument of callback().
			rootChanged.advise(this, new Integer(0));
		}catch(Exception e){
			System.err.println("Ex in start "+e);
			gui.setStatus("Can't get pointer to ROOT node !");
		}
		if (netscape){
			System.gc();
		}
		System.out.println("start finished");
	}


	public void stop(){
		System.err.println("Stop begin");
		network.disconnect();
		network.close();
		System.err.println("Stop end");
	}


	public void destroy(){
	}
	

	/**
	 * name and avatarUrl are stored before the empty-name check; run() later builds the user
	 * avatar from them. The run view is shown only when connect does not throw.
	 */
	public void handleConnect(String userName,String password,String avatar){
		this.name=userName;
		this.avatarUrl=avatar;
		if (userName.equals("")){
			gui.setStatus("Please enter a user name !");
			return;
		}
		gui.setStatus("Trying to connect to "+hostname);
		try{
			network.connect(hostname,port,userName,password,this.startRoom);
		}catch (IOException e){
			gui.setStatus("Connecting failed : "+e);
			gui.showLoginView();
			return;
		}
		gui.showRunView();
		gui.display("Matrix","connected to "+hostname);
	}


	public void handleChat(String text,String channel){
		if (network.isConnected()){
		  try{
		 	network.sendChatMessage(channel,text);
		  }catch(IOException e){
			System.err.println("IOEx in action : "+e);
		  }
		  // The local echo happens whenever the connection is up, even if sending threw
		  // IOException.
		  gui.display(this.name,text);
		}
	}


	public void handleGesture(String name){
	  if (avatar!=null){
	  	  avatar.trigger(name);
		  if (netscape){
			  System.gc();
		  }
	  }
	}


	/**
	 * true shows the avatar and false hides it; the call does nothing until run() has created the
	 * avatar.
	 */
	public void handleGhost(boolean ghostMode){
		  if (avatar!=null){
		   if (!ghostMode){
			   avatar.hide();
		   }else{
			   avatar.show();
		   }
		   if (netscape){
			   System.gc();
		   }
		  }
	}


	public void handleDisconnect(){

  	  // An IOException from deleteSharedObject skips removeConsumer, but the disconnect below
  	  // still runs.
  	  if (avatar!=null){
	   try{
		network.deleteSharedObject(avatar.getName());
		network.removeConsumer(avatar.getName());
		if (netscape)System.gc();
	   }catch(IOException e){
		System.err.println("IOEx deleting avatar "+e);
	   }
  	  }
	  
	  network.disconnect();
	}


	public void handleLOGOUT(){
		gui.display("Matrix","disconnected from "+hostname);
		gui.showLoginView();
		gui.setStatus("Press CONNECT to login !");
	}
	
	
	public void handleOBJADD(String avatarName,String avatarUrl){

		// While finished is false, the world and user avatar are not ready, so the pair is queued.
		// run() resolves queued URLs with generateUrl, while this direct path uses the URL exactly
		// as received.
		if (finished){
		String[] url=new String[1];
		url[0]=avatarUrl;
		Avatar av=new Avatar(avatarName,url,browser,rootNode,network);
		network.addConsumer(av);
		System.out.println("Avatar "+avatarName+"( "+avatarUrl+" ) added");
		}else{
			String[] newObj=new String[2];
			newObj[0]=avatarName;
			newObj[1]=avatarUrl;
			objects.addElement(newObj);
		}

		if (netscape){
			System.gc();
		}

	}
	
	
	public void handleOBJDEL(String avatarName){

		// The consumer is cast to Avatar; unknown names give null and are ignored.
		Avatar a=(Avatar)network.getConsumer(avatarName);
		if (a!=null){
			a.delete();
			network.removeConsumer(avatarName);
			System.out.println("Avatar "+avatarName+" removed");
		}
	 	if (netscape){
			System.gc();
	 	}
	}

	
	public void handleROOM(String roomName,String roomUrl){

        System.out.println("ROOM start");
		// A relative room URL is resolved against the page's document base.
		roomUrl=generateUrl(roomUrl);
		gui.display("Matrix","loading room "+roomName+" ( "+roomUrl+" )");
		
		try{
        // kill ancient world
        cleanVRML();
		if (netscape){
			// Under Netscape, ROOT's children are first replaced by a single empty Transform.
			EventInMFNode rootChildren = (EventInMFNode) 
			rootNode.getEventIn("set_children");
			rootChildren.setValue(this.browser.createVrmlFromString(
			"Transform {}"));
		}
        // start callback interface to VRML world
        loaded=false;
		finished=false;
        // The watcher thread starts before the load request so that it is already polling loaded
        // when the world arrives.
        new Thread(this).start();

        // load new world
		String nextRoom[]=new String[1];
		if (roomUrl.lastIndexOf('#')==-1){
			nextRoom[0]=roomUrl;		
		}else{
			nextRoom[0]=roomUrl.substring(0,roomUrl.lastIndexOf('#'));
		}
        // Loading is asynchronous: the nodes are sent to ROOT's set_children, and the resulting
        // children_changed event reaches callback().
        browser.createVrmlFromURL(nextRoom,rootNode,"set_children");
	   	if (netscape){
		 	System.gc();
		}
		
	}catch(Exception e){
    	System.err.println("Error loading world "+e);
		gui.display("Matrix","loading failed "+e);
		network.disconnect();
    }
	
	
	System.out.println( "Loading room "+roomName+" "+roomUrl);
	}


	public void handleMSG(String sender,String message){
	  gui.display(sender,message);
	}

	
	public void handleWHOIS(String[] users){
	  gui.setUsers(users);
	}
	
	
	public void handleERROR(String from,String reason){
	  gui.display("Error",from+" "+reason);
	}


	// callback interface definitions

	public void run (){
		// Polls every 100 ms until callback() sets loaded.
		while (!loaded){
			try{
				Thread.sleep(100);
			}catch (InterruptedException e){
			}
		}

		// setup links between user avatar and VRML world
		avatar=null;
		// A height of 1.6 is used when the world has no NavigationInfo.
		offset=1.6f;
		Node[] nodes;
		Node proxNode=null;
		Node worldGroup=null;
		boolean viewpointBound=false;
		boolean fogBound=false;
		boolean backgroundBound=false;
		boolean navigationInfoBound=false;
		try{
			nodes=rootChanged.getValue();
		}catch(Exception e){
			System.out.println("Panic in run get nodes "+e);
			gui.display("Matrix","Error accessing loaded world");
			network.disconnect();
			return;
		}
		// The first Group among ROOT's children is taken as the world container; only its direct
		// children are examined below.
		for (int i=0;i<nodes.length;i++){
			if (nodes[i].getType().equals("Group")){
				worldGroup=nodes[i];
				break;
			}
		}
		if (worldGroup==null){
			System.err.println("PANIC : Couldn't get Info node !");
			gui.display("Matrix","Loaded world format is wrong");
			network.disconnect();
			return;
		}

		Node[] nodeArray=((EventOutMFNode) worldGroup.getEventOut("children")).getValue();
		System.out.println("Parsing world : "+nodeArray.length+" children ");
		for (int i=0;i<nodeArray.length;i++){
			System.out.println("Node "+i+" "+nodeArray[i].getType());
			// Nodes are sorted by type. Only the first Viewpoint, Fog, Background and
			// NavigationInfo are bound, and later ones of the same type are skipped.
			if (nodeArray[i].getType().equals("ProximitySensor")){
				proxNode=nodeArray[i];
			}else if (nodeArray[i].getType().startsWith("Network")){
				Route r=new Route(nodeArray[i],network);
				network.addConsumer(r);
			}else if (nodeArray[i].getType().equals("Matrix_Gate")){
				gates.addElement(new Gate(nodeArray[i],this));
			}else if (nodeArray[i].getType().equals("Viewpoint")){
				if (!viewpointBound){
					((EventInSFBool) 
					nodeArray[i].getEventIn("set_bind")).setValue(true);
					viewpointBound=true;
				}
			}else if (nodeArray[i].getType().equals("Fog")){
				if (!fogBound){
					((EventInSFBool) 
					nodeArray[i].getEventIn("set_bind")).setValue(true);
					fogBound=true;
				}
			}else if (nodeArray[i].getType().equals("Background")){
				if (!backgroundBound){
					((EventInSFBool) 
					nodeArray[i].getEventIn("set_bind")).setValue(true);
					backgroundBound=true;
				}
			}else if (nodeArray[i].getType().equals("NavigationInfo")){
				if (!navigationInfoBound){
					((EventInSFBool) 
					nodeArray[i].getEventIn("set_bind")).setValue(true);
					float[] result=((EventOutMFFloat) 
					nodeArray[i].getEventOut("avatarSize")).getValue();
					// The second avatarSize value becomes the height offset, so the node must
					// supply at least two values.
					offset=result[1];
					navigationInfoBound=true;
				}
			}else{
				System.out.println("Hickup with "+i+"th node "+nodeArray[i].getType());	
			}
		}

        avatarUrl=generateUrl(avatarUrl);
        System.out.println("\nLoading Avatar "+avatarUrl);
		// Without a ProximitySensor, no user avatar is made and no shared object is announced. The
		// shared name is the user name with a leading underscore, for example "_user".
		if (proxNode!=null){
			avatar=new UserAvatar("_"+name,avatarUrl,network,browser,rootNode,proxNode,this);
			try{
				network.addSharedObject("_"+name,avatarUrl);
			}catch (IOException e){
				System.err.println("IOEx while sending OBJADD\n\t"+e);
			}
			network.addConsumer(avatar);
		}
		if (avatar!=null){
			avatar.setOffset(offset);
		}

        // From here on, handleOBJADD builds avatars directly instead of queueing them.
        finished=true;
		gui.display("Matrix","adding other objects");
		
		// Add other users' avatars queued while loading
		Enumeration enumeration=objects.elements();
		while (enumeration.hasMoreElements()){
			String[] newObj=(String[])enumeration.nextElement();
			String[] newUrl=new String[1];
			newUrl[0]=generateUrl(newObj[1]);
			Avatar av= new Avatar(newObj[0],newUrl,browser,rootNode,network);
			network.addConsumer(av);
			System.out.println("Avatar "+newObj[0]+" ( "+newObj[1]+" ) added");
		}
		objects.removeAllElements();
		
		// request update of other avatars in current world
		try{
			// Asks for current states only after every consumer of this room is registered.
			network.getStates();
		}catch(java.io.IOException e){
			System.err.println("IOEx req. updates\n\t"+e);
		}
		
		gui.display("Matrix","loading completed");
		if (netscape){
			System.gc();
	    }
	}	
	

	// EventOutObserver - callback from browser fwd calls to network and intercepts VRML messages for client

	public void callback(EventOut out,double timestamp, Object data) {
		// Once the world is loaded, further ROOT changes are ignored until handleROOM resets
		// loaded.
		if (loaded){
			return;
		}
		if (out==null){
			System.err.println("Got null value from "+data);
			return;
		}
		if (!(out instanceof EventOut)){
			System.err.println("value of class "+out.getClass().getName()+" from "+data);
			return;
		}
		if (network.isConnected()){
			try{
				if (!loaded){
					// 11 is the MFNode field type
					if (out.getType()==11){
						Node[] nodes=((EventOutMFNode)out).getValue();
						System.out.println(nodes.length);
						// More than one node counts as the loaded world. The single Transform
						// placed by handleROOM under Netscape yields one node and is skipped.
						if (nodes.length>1){
							loaded=true;
							System.out.println("world loaded");
						}
					}
				}
			}catch (Exception e){
				System.err.println("Error in callback "+data+" "+e+" "+out);
			}
		}
		if (netscape){
			System.gc();
		}
	}
	
	
	/**
	 * Called with a gate's target URL. The user's shared object is removed before the room switch
	 * is requested, and an IOException from the delete skips the switch.
	 */
	void gateFired(String url){
		try{
			if (avatar!=null){
				network.deleteSharedObject(avatar.getName());
			}
			network.switchRoom(url);
		}catch(java.io.IOException e){
			System.err.println("Ex in gate callback "+e);
		}
		if (netscape){
			System.gc();
		}
	}
	

	// add avatar behaviours to UI
	public void addBehavs(String[] behavs){
		gui.setGestures(behavs);
	}


	// clean current VRML world
	public void cleanVRML (){
		// Called at the start of each room load, so Routes, Avatars and the user avatar from the
		// old world stop receiving network events.
		network.clearConsumers();
		this.avatar=null;
		this.gates.removeAllElements();
		if (netscape){
			System.gc();
		}
	}
	
	
	// helpers for URL parsing
		
	String generateUrl(String url){
		URL entryUrl=null;
		try{
			// Relative and absolute URLs are both accepted; a malformed one is returned unchanged.
			entryUrl=new URL(this.getDocumentBase(),url);
		}catch (MalformedURLException e){
			System.err.println("URLException "+e);
			return url;
		}
		String tmp=entryUrl.toExternalForm();
		// Only the first "%7C" is turned back into "|", so "file:/C%7C/w.wrl" becomes
		// "file:/C|/w.wrl".
		int index=tmp.indexOf("%7C");
		if (index>-1){
			tmp=tmp.substring(0,index)+"|"+tmp.substring(index+3);
		}
		return tmp;
	}
	
	
	
	/**
	 * The URL is resolved like the others and read line by line, with each line followed by "\n",
	 * so non-empty content always ends with a newline. Failures propagate to the caller.
	 */
	String readUrl(String accessed) throws Exception{
		StringBuffer returnValue = new StringBuffer();
		accessed=generateUrl(accessed);

		System.out.println("Reading file from "+accessed+" ...");
		URL u=new URL(accessed);
		DataInputStream i=new DataInputStream(u.openStream());
		String line=i.readLine();
		while (line!=null){
			returnValue.append(line+"\n");
			line=i.readLine();
		}
		i.close();

		return returnValue.toString();
	}	

}
