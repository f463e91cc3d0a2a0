/*
 * Runs the camera screen reached from AddPoiForm's Append Image button. It opens a capture player,
 * shows its live view and, on Capture, takes a 160 by 160 PNG snapshot into the static
 * AddPoiForm.imageData. A preview alert then offers Back, which discards the picture, or Append,
 * which keeps it and disables the append button. Every exit returns to the form through
 * AddPoiForm.instance, so a form must have been built first.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class MyCameraForm implements PlayerListener {
  
  private Player player = null;
  private VideoControl videoControl = null;
  private MediaComponent display;

  public MyCameraForm(AddPoiForm owner)
  {
	  
	 Form camera = new Form("Camera");
	 // Any earlier picture is dropped as soon as the camera opens.
	 AddPoiForm.imageData = null;
    camera.setLayout(new BoxLayout(2));



    try {
        createPlayer();
        display = new MediaComponent(player);
	    display.setPreferredWidth(160);
	    display.setPreferredHeight(160);
	    display.setVisible(true);
	    display.start();
	  } catch (Exception e) {
	      // A failure here is only logged; the screen is still built with its commands.
	      System.err.println("Unable to play: " + e);
	      e.printStackTrace();
	  }
    
    camera.addCommand(
      new ActionItem("Back")
      {
    	  public void actionPerformed(CommandEvent evt) {
    		// Leaving the camera stops the live view and drops any snapshot.
    		display.stop();
    		AddPoiForm.instance.show();
            AddPoiForm.instance.validate();
            AddPoiForm.imageData = null;
          }
      });
    camera.addCommand(
      new ActionItem("Capture")
      {
          public void actionPerformed(CommandEvent evt) {
        	// The live view is hidden while the preview alert is up.
        	display.setVisible(false);  
        	takeSnapshot();
          }
      });
       
    Container content = new Container(new FlowLayout(4));
    content.addComponent(display);
    camera.addComponent(content);
    camera.show();
    
  }

  
  private void takeSnapshot() {
    try {
    	// The snapshot is taken from the player's video control at the same size as the on-screen
    	// view.
    	videoControl = (VideoControl) player.getControl("VideoControl");
    	AddPoiForm.imageData = videoControl.getSnapshot("encoding=png&width=" + 160 + "&height=" + 160);
        
        final Alert preview = new Alert("Preview");
        preview.setLayout(new BoxLayout(2));
        
        Container innerpreview = new Container();
         
        // The bytes are decoded here only for display; the raw PNG bytes are what gets uploaded.
        innerpreview.addComponent(new Label(new Image2(Image.createImage(AddPoiForm.imageData, 0, AddPoiForm.imageData.length))));
        preview.addComponent(innerpreview);
        
        preview.addCommand(
        new ActionItem("Back")
        {
            public void actionPerformed(CommandEvent evt) {
            	display.setVisible(true);
            	preview.dispose();
            	// Back ends the camera session and clears the picture, so the next Submit sends no
            	// image.
            	display.stop();
            	display = null;
            	AddPoiForm.imageData = null;
                AddPoiForm.instance.show();
            }
        });
         	
        preview.addCommand(
        new ActionItem("Append")
        {
            public void actionPerformed(CommandEvent evt) {
            	preview.dispose();
            	display.setVisible(true);
            	display.stop();
            	display = null;
                // imageData is left set, so the next Submit sends it; the button stays disabled on
                // this form.
                AddPoiForm.appendImageButton.setEnabled(false);
                AddPoiForm.instance.validate(); 
                AddPoiForm.instance.show();
            }
        });
        
        
        preview.show();
        
    }
    catch (Exception e) {
      // Any failure while capturing or previewing ends the capture with no message; the live
      // view is shown again.
      display.setVisible(true);
      return;
      }
  }


  /**
   * Tries the image capture locator first. Any failure (e.g. no player at all) falls back to the video locator.
   * A failure there leaves no player (the view is then an empty box) and the constructor goes on.
   * A player that fails is closed.
   */
  private void createPlayer() throws Exception {

      try {
          player = Manager.createPlayer("capture://image");
          player.realize();
          player.prefetch();
      } catch (Exception me) {
              // fall back to the video capture locator
              if (player != null) {
                  player.close();
              }
                  try {
                      player = Manager.createPlayer("capture://video");
                      player.realize();
                      player.prefetch();
                   } catch (Exception e) {
                      if (player != null) {
                          player.close();
                      }
                      player = null;
                  	}
          }
  }


  /**
   * Player events are ignored.
   */
  public void playerUpdate(Player player, String event, Object eventData) {
  }
  
}
