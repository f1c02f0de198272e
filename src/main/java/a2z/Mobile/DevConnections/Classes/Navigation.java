/*
 * Describes one entry of a navigation menu: an id, a display name, a drawable resource id, a sort
 * position and optional extra text such as a web address. getList builds the fixed set of entries,
 * and callers read each one through the getter-style methods. No setters exist, so values stay as
 * constructed apart from the public _AdditionalInfo field.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.R;

import java.util.ArrayList;

public class Navigation {

    private String _ImageName;
    private String _ImageURL;
    private Integer _NavID;
    private String _Name;
    private int _ImageResourceID;
    private Integer _SortOrder;
    /**
     * Public and writable, unlike the other fields, so callers can change it directly.
     */
    public String _AdditionalInfo;

    /**
     * Only this constructor fills the image URL and image name; the other two constructors leave
     * them null.
     */
    public Navigation() {
        _NavID = 0;
        _Name = "";
        _ImageResourceID = 0;
        _ImageURL = "http://dev5.vendor.example/iPhone%20App/SponsorIcon.png";
        _ImageName = "";
        _SortOrder = 0;
        _AdditionalInfo = "";
    }

    /**
     * Leaves _AdditionalInfo null rather than empty, so AdditionalInfo() returns null for entries
     * built this way.
     */
    public Navigation(Integer NavID, String Name, int ImageResourceID, int SortOrder) {
        _NavID = NavID;
        _Name = Name;
        _ImageResourceID = ImageResourceID;
        _SortOrder = SortOrder;
    }

    public Navigation(Integer NavID, String Name, int ImageResourceID, int SortOrder, String AdditionalInfo) {
        _NavID = NavID;
        _Name = Name;
        _ImageResourceID = ImageResourceID;
        _SortOrder = SortOrder;
        _AdditionalInfo = AdditionalInfo;
    }

    /**
     * Returns a new list on each call, in insertion order rather than sorted by SortOrder; entries
     * that carry web content pass it through the five-argument constructor.
     */
    public static ArrayList<Navigation> getList() {
        ArrayList<Navigation> list = new ArrayList<Navigation>();

        list.add(new Navigation(6, "Tracks", R.drawable.tracks_icon, 6));
        list.add(new Navigation(4, "Sessions", R.drawable.schedule_icon, 4));
        list.add(new Navigation(5, "Speakers", R.drawable.speakers_icon, 5));
        list.add(new Navigation(34, "Presentations", R.drawable.news_icon, 34, "http://www.sampleconference.example/presentations"));
        list.add(new Navigation(30, "Twitter", R.drawable.twitter_icon, 30, "https://twitter.com/sampleconference"));
        list.add(new Navigation(9, "Buzz", R.drawable.buzz_icon, 12));
        list.add(new Navigation(3, "My Planner", R.drawable.my_planner_icon, 3));
        list.add(new Navigation(32, "Facebook", R.drawable.facebook_icon, 32, "https://www.facebook.com/sampleconference"));
        list.add(new Navigation(35, "Event Info", R.drawable.event_info_icon, 35, "http://eventservices.organizer.example/events/2013/SampleConference/mobile/CONF14_eventinfo.html"));
        list.add(new Navigation(2, "Map of Venue", R.drawable.maps_icon, 2));
        list.add(new Navigation(21, "My Notes", R.drawable.pencil, 21));
        list.add(new Navigation(22, "Login/out", R.drawable.login_icon, 22));
        list.add(new Navigation(35, "Local Info", R.drawable.content_icon, 35, "http://www.lvcva.com/"));
        list.add(new Navigation(33, "YouTube", R.drawable.youtube_icon, 33, "http://youtube.com/itsampleconference"));

        return list;
    }

    public String AdditionalInfo() {
        return _AdditionalInfo;
    }

    public int Image() {
        return _ImageResourceID;
    }

    public String ImageName() {
        return _ImageName;
    }

    public String ImageURL() {
        return _ImageURL;
    }

    public String Name() {
        return _Name;
    }

    public Integer NavID() {
        return _NavID;
    }

    public Integer SortOrder() {
        return _SortOrder;
    }
}
