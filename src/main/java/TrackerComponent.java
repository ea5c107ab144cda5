import java.awt.Component;

/* 
* Dummy component needed to create the MediaTracker
* used when loading toolkit images.
*/ 
final class TrackerComponent extends Component {

	/**
	 * Keeps a reference to the Spectrum that is loading the image.
	 */
	final Spectrum owner;

	TrackerComponent(Spectrum o) { 
		owner = o; 
	}
	
}
