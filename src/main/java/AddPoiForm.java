/**
 * Builds and shows the screen for entering a new point of interest, then hands a valid entry to
 * PoiSubmitTask on a new thread. The constructor shows the form at once and records itself in the
 * static instance field, which the camera screen uses to return here. Static state joins the
 * screens. imageData holds a captured picture: it is cleared when the form is built and filled by
 * MyCameraForm. postStatus carries the chosen visibility to the submit task, and the static
 * getters let that task read the entered text from its owner form after the server replies.
 */
public final class AddPoiForm extends Form {
	
	private Label titleLabel;
	private TextField titleField;
	
	private Label addressLabel;
	private TextField addressField;

	private Label phoneLabel;
	private TextField phoneField;

	private Label descriptionLabel;
	private TextField descriptionField;

	private Label emailLabel;
	private TextField emailField;
	
	/**
	 * Static so the camera screen can disable it once a picture is appended; each new form
	 * replaces it with a fresh button.
	 */
	public static Button appendImageButton;
	private Container formContainer;
	
	private final RadioButton publicOption;
	private final RadioButton privateOption;
	
	/**
	 * PNG bytes of the appended picture, or null when there is none; the submit task sends it as a
	 * multipart body when it is set.
	 */
	public static byte[] imageData;
	
	public static AddPoiForm instance;
	
	/**
	 * Written on each Submit that passes the checks and read by the submit task; between submits
	 * it keeps the last value written.
	 */
	public static String postStatus;

    public AddPoiForm() {
    	// Clearing first means a newly built form starts with no picture from an earlier one.
    	AddPoiForm.imageData = null;
    	AddPoiForm.instance = this;
		AddPoiForm.instance.setTitle("Add POI");
		AddPoiForm.instance.setLayout(new BoxLayout(2));
		AddPoiForm.instance.setScrollable(true);
    	
		formContainer = new Container();
		formContainer .setLayout(new BoxLayout(2));

		titleLabel = new Label("*Title:");
		// The same language test is repeated for every label and radio button, so each picks one
		// of two alignment values depending on whether MAP.lang is "ar".
		if (MAP.lang.compareTo("ar")==0)
		titleLabel.setAlignment(3);
		else
		titleLabel.setAlignment(1);
		
		titleLabel.getStyle().setBgColor(11938097, true);
		titleLabel.getStyle().setFgColor(0, true);
		titleLabel.getStyle().setBgTransparency(50);
		
		titleField = new TextField();
		titleField.getStyle().setSelectionColor(0xffcc66, true);
		titleField.setInputModes(new String[]{"abc"});

		descriptionLabel = new Label("*Description:");
		if (MAP.lang.compareTo("ar")==0)
			descriptionLabel.setAlignment(3);
			else
			descriptionLabel.setAlignment(1);
		
		descriptionLabel.getStyle().setBgColor(11938097, true);
		descriptionLabel.getStyle().setFgColor(0, true);
		descriptionLabel.getStyle().setBgTransparency(50);

		descriptionField = new TextField();
		descriptionField.getStyle().setSelectionColor(0xffcc66, true);
		descriptionField.setInputModes(new String[]{"abc"});
		descriptionField.setRows(2);
		
		
		emailLabel = new Label("*email:");
		if (MAP.lang.compareTo("ar")==0)
			emailLabel.setAlignment(3);
			else
				emailLabel.setAlignment(1);
		emailLabel.getStyle().setBgColor(11938097, true);
		emailLabel.getStyle().setFgColor(0, true);
		emailLabel.getStyle().setBgTransparency(50);
		
		emailField = new TextField();
		
		emailField.constraint=1;
		
		emailField.getStyle().setSelectionColor(0xffcc66, true);
		emailField.setInputModes(new String[]{"abc"});

		
		addressLabel = new Label("Address:");
		if (MAP.lang.compareTo("ar")==0)
			addressLabel.setAlignment(3);
			else
				addressLabel.setAlignment(1);
		addressLabel.getStyle().setBgColor(11938097, true);
		addressLabel.getStyle().setFgColor(0, true);
		addressLabel.getStyle().setBgTransparency(50);
		
		addressField = new TextField();
		addressField.setInputModes(new String[]{"abc"});
		addressField.getStyle().setSelectionColor(0xffcc66, true);

		phoneLabel = new Label("Phone:");
		if (MAP.lang.compareTo("ar")==0)
			phoneLabel.setAlignment(3);
			else
				phoneLabel.setAlignment(1);
		phoneLabel.getStyle().setBgColor(11938097, true);
		phoneLabel.getStyle().setFgColor(0, true);
		phoneLabel.getStyle().setBgTransparency(50);
		
		phoneField = new TextField();
		
		phoneField.constraint=2;
		phoneField.getStyle().setSelectionColor(0xffcc66, true);
		phoneField.setInputModes(new String[]{"123"});
		
       
		appendImageButton = new Button("Append Image");
		appendImageButton.getStyle().setSelectionColor(0xffcc66, true);
		appendImageButton.setAlignment(4);
		
		appendImageButton.addActionListener(
		        new CommandListener2() {
		            @Override
		            public void actionPerformed(CommandEvent evt) {
		                // Opens the camera screen, which shows itself and later returns here
		                // through the static instance field.
		                new MyCameraForm(AddPoiForm.this);
		            }
		        });
    	
    	
		publicOption = new RadioButton("Public");
		if (MAP.lang.compareTo("ar")==0)
			publicOption.setAlignment(3);
			else
				publicOption.setAlignment(1);
		publicOption.getStyle().setSelectionColor(0xffcc66, true);
		
		privateOption = new RadioButton("Private");
		if (MAP.lang.compareTo("ar")==0)
			privateOption.setAlignment(3);
			else
				privateOption.setAlignment(1);
		privateOption.getStyle().setSelectionColor(0xffcc66, true);
		// Private starts selected, and grouping the two buttons makes them alternatives for
		// postStatus.
		privateOption.setSelected(true);
		
		
		RadioGroup group = new RadioGroup();
        group.add(privateOption);
        group.add(publicOption);

		formContainer.addComponent(titleLabel);
		formContainer.addComponent(titleField);
		
		formContainer.addComponent(addressLabel);
		formContainer.addComponent(addressField);

		formContainer.addComponent(phoneLabel);
		formContainer.addComponent(phoneField);

		formContainer.addComponent(descriptionLabel);
		formContainer.addComponent(descriptionField);
		
		formContainer.addComponent(emailLabel);
    	formContainer.addComponent(emailField);
    	
	    formContainer.addComponent(privateOption);
	    formContainer.addComponent(publicOption);

		formContainer.addComponent(appendImageButton);

        // Back returns to the map without clearing the typed text or imageData.
        AddPoiForm.instance.addCommand(new ActionItem("Back")
		{
        	public void actionPerformed(CommandEvent evt) {
               MAP.mapForm.show();
           }
        });
        
        AddPoiForm.instance.addCommand(new ActionItem("Submit")
		{
        	public void actionPerformed(CommandEvent evt) {
        		// Title, description and email, the fields whose labels carry an asterisk, must be
        		// non-empty; otherwise Submit returns with no message.
        		if (titleField.text.length()==0)
        			return;
        		
        		if (descriptionField.text.length()==0)
        			return;
        		
        		if (emailField.text.length()==0)
        			return;
        		
        		if (publicOption.selected) 
        		 postStatus="public";
        		else if ( privateOption.selected) 
        		 postStatus="private";
        		 
        		// The network call runs on its own thread so the form is not blocked; the
        		// coordinates sent are the map centre at the moment Submit is pressed.
        		final Thread t = new Thread(new PoiSubmitTask(AddPoiForm.this,
        				titleField.text,
        				descriptionField.text,
        				emailField.text,
        				Double.toString(MAP.mapItem.getCenter().latitude),
        				Double.toString(MAP.mapItem.getCenter().longitude),
        				addressField.text,
        				phoneField.text));
        		t.start();
               }
        });
		AddPoiForm.instance.addComponent(formContainer);
		AddPoiForm.instance.show();
	    }

    /**
     * Static accessors for the private fields; PoiSubmitTask reads them after the reply to build
     * the favourite entry.
     */
    public static TextField getTitleField(AddPoiForm form) {
    	return form.titleField;
    }

    public static TextField getDescriptionField(AddPoiForm form) {
    	return form.descriptionField;
    }

    public static TextField getAddressField(AddPoiForm form) {
    	return form.addressField;
    }

    public static TextField getPhoneField(AddPoiForm form) {
    	return form.phoneField;
    }
}
