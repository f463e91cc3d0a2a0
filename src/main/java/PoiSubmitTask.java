/*
 * Runs one submission on a background thread. The entered values are captured at construction, and
 * run sends them as query parameters of a single POST. The request body is either a multipart part
 * holding AddPoiForm.imageData or a lone line break when there is no picture. After the reply is
 * read in full, the map is shown and a favourite is built from the owner form's current fields
 * plus the reply text, then the favourite markers are redrawn.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts a new point of interest to the server. When the reply arrives, it stores the point as a
 * favourite and shows it on the map; when the request fails, a short alert says so over the form.
 */
public final class PoiSubmitTask implements Runnable {
  
  private String title, description, email, latitude, longitude, address, phone;
  private final AddPoiForm owner;

  public PoiSubmitTask(AddPoiForm owner, String title, String description, String email, String latitude, String longitude, String address, String phone)
  {
	  this.owner = owner;
	  this.title = title;
	  this.description = description;
	  this.email = email;
	  this.latitude = latitude;
	  this.longitude = longitude;
	  this.phone = phone;
	  this.address = address;
  }
  
  public void run() {
    HttpConnection httpConn = null;
    String url = null;
    OutputStream os = null;
    // SCALES is indexed by zoom minus one, so a zoom of 1 reads the first entry.
    String zoom = Integer.toString(MAP.SCALES[MAP.mapItem.getZoom()-1]);

    try { 
    	// The fields travel in the query string; the body carries only the picture.
    	url = "http://maps.example/ajax/add-poi?email="+
    		MAP.encode(email) +
    		"&desc="+
    		MAP.encode(description) + 
    		"&title=" + 
    		MAP.encode(title) + 
    		"&lat=" +
    		MAP.encode(latitude) +
    		"&lon=" + 
    		MAP.encode(longitude)	+
    		"&zoom=" +
    		MAP.encode(zoom)  +
    		"&mobile=1" + 
    		"&status=" +
    		AddPoiForm.postStatus +
    		"&address=" + 
    		MAP.encode(address)  + 
    		"&phone=" +
    		MAP.encode(phone);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {

      httpConn = (HttpConnection)Connector.open(url);
      // Set the request method
      httpConn.setRequestMethod(HttpConnection.POST);

      if (AddPoiForm.imageData != null) {

      // Multipart part header before the PNG bytes and closing boundary after them
      String partHeader = "-----------------------------4664151417711\r\n"
      + "Content-Disposition: form-data; name=\"image\"; filename=\"" + MAP.encode(title) + ".png\""
      + "\r\n"
      + "Content-Type: image/png\r\n"
      + "\r\n";

      String end = "\r\n-----------------------------4664151417711--\r\n";

      httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------4664151417711");
      // The length covers the part header, the picture bytes and the closing boundary that are
      // written below.
      httpConn.setRequestProperty("Content-Length", String.valueOf(partHeader.length() + end.length() + AddPoiForm.imageData.length));
      
      // Create a new OutputStream using openOutputStream()
      os = httpConn.openOutputStream();
      
      int count = 0;
      int total = AddPoiForm.imageData.length;
      
      os.write(partHeader.getBytes());
      int packetSize = 1024;
      
      while(true) {
    	  // Example: 2500 picture bytes go out as 1024, 1024 and 452; the last chunk is cut to
    	  // what remains.
    	  if (count + packetSize > total) {
    	      packetSize = total - count;
    	    }
    	  os.write(AddPoiForm.imageData, count, packetSize);
    	    count += packetSize;
    	    if (count >= total) 
    	      break;
    	}

      os.write(end.getBytes());
      
      os.flush();  // Flush the output buffers; nothing else to write
      if (os != null) {
        os.close();
      }
      
      } else {
        os = httpConn.openOutputStream();
        os.write("\r\n".getBytes());
        os.flush();
        if (os != null) {
          os.close();
        }
      }
      
      // Open the input stream...
      DataInputStream in = httpConn.openDataInputStream();
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      StringBuffer reply = new StringBuffer();
		  int ch;
		  // Reads characters until the end of the stream, so the whole reply is buffered before
		  // any map update.
		  while ( ( ch = reader.read() ) > -1 ) {
			reply.append( ( char )ch );
		  }

		  MAP.mapForm.show();
		  String longname;
		  String cphone;
		  String caddress;
		  // Empty phone or address values are replaced by a fixed literal before the favourite is
		  // stored.
		  if (AddPoiForm.getPhoneField(owner).text.length() > 0) cphone = AddPoiForm.getPhoneField(owner).text; else cphone="zeta";
		  if (AddPoiForm.getAddressField(owner).text.length() > 0) caddress = AddPoiForm.getAddressField(owner).text; else caddress="zeta";
		  longname = AddPoiForm.getDescriptionField(owner).text;
		  // A reply other than noImage is appended to the description between *#* markers; with
		  // noImage only the description is kept.
		  if (reply.toString().trim().compareTo("noImage") != 0)
		  longname += "*#*" + reply.toString() + "*#*";

		  // The coordinates are read from the map centre again here, when the reply arrives, not
		  // taken from the values that were sent.
		  MAP.addtofav(AddPoiForm.getTitleField(owner).text, cphone, caddress, longname, Double.toString(MAP.mapItem.getCenter().latitude), Double.toString(MAP.mapItem.getCenter().longitude));
		  // The old favourite markers are taken off the map and favplace cleared before
		  // favoriteonmap runs with the new entry stored.
		  MAP.mapItem.removeMarkers(MAP.favplace);
		  MAP.favplace = null;
		  MAP.favoriteonmap();

		  if (httpConn != null) {
		    httpConn.close();
		  }
		  
    } catch (IOException e) {
      e.printStackTrace();
      // The form stays up with what was typed, so Submit can be pressed again.
      Alert failed = new Alert("Add POI");
      failed.addComponent(new Label("Not sent, please try again"));
      // The alert closes itself after three seconds.
      failed.setTimeout(3000L);
      failed.show();
    }
}
}
