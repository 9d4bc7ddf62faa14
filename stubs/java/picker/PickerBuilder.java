package picker;

/**
 * Compile-only stand-in for PictureSelector PictureSelectionModel, named by
 * app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class PickerBuilder {
    public pickerconfig.PickerConfig config = new pickerconfig.PickerConfig();

    public PickerBuilder(selector.ActivityContext context, int chooseMode, int kind) {
    }

    public void start(Object listener) {
    }
}
