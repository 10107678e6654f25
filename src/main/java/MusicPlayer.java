/*
 * Plays looping MIDI resources through the MIDP media API, holding one Player at a time.
 * getInstance returns a single instance built with the first GameCanvas passed in. play and
 * selectTrack both close any old Player before loading another, and stop, start and restart act on
 * whichever Player is current. Tracks are read as resources through the owner's midlet class, and
 * media errors are caught and ignored.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MusicPlayer{
	static MusicPlayer instance=null;
	public static MusicPlayer getInstance(GameCanvas gc){
		if(instance==null){
			instance=new MusicPlayer(gc);
		}
		return instance;
	}
	GameCanvas owner;
	Player player=null;
	/**
	 * Track number last requested through play; it stays -1 until play has picked one.
	 */
	int currentPlay=-1;
	public MusicPlayer(GameCanvas gg){
		owner=gg;
	}

	public void start(){
		if(player!=null){
			try {
				player.start();
			} catch (MediaException e) {
			}
		}
	}
	/**
	 * Closing releases the Player; nulling it makes start and restart do nothing until play or
	 * selectTrack loads another.
	 */
	public void stop(){
		if(player!=null){
			try {
				player.stop();
				player.close();
				player=null;
			} catch (MediaException e) {
			}
		}
	}
/**
 * Pauses and resumes the current Player without closing it.
 */
void restart(){
	if(player!=null){
		try {
			player.stop();
			player.start();
		} catch (MediaException e) {
		}
	}
}

    public void play(int music)
    {
        if(!GameScreen.musicOn)
            return;
        try
        {
            // A new Player is built only when no track has been chosen yet, a different track is
            // asked for, or the Player was closed; otherwise the existing one is started again. A
            // music value of -1 keeps the current track, or picks track 1 if there is none.
            if(currentPlay==-1 || (music!=-1 && music!=currentPlay) || player==null)
            {
                stop();
                String s = "";
                if(music!=-1)
                    currentPlay = music;
                else
                if(currentPlay == -1)
                    currentPlay = 1;
                // Tracks 0 and 1 load the same file.
                switch(currentPlay)
                {
                case 0:
                    s = "/01.mid";
                    break;

                case 1:
                    s = "/01.mid";
                    break;

                case 2:
                    s = "/02.mid";
                    break;
                }
                InputStream is  = (owner.midlet).getClass().getResourceAsStream(s);
                try
                {
                    player = Manager.createPlayer(is, "audio/midi");
                    if(player != null)
                    {
                    	// A loop count of -1 repeats the track indefinitely.
                    	player.setLoopCount(-1);
                        player.realize();
                        player.prefetch();
                    }
                }
                finally
                {
                    is.close();
                }
            }
            player.start();
        }
        catch(Exception exception) { }
    }
    /**
     * Loads a track for mapId and leaves it prefetched but not started, so start must be called to
     * hear it; currentPlay is not changed.
     */
    public void selectTrack(int mapId)
    {
        String s = "";
        switch(mapId)
        {
        case 0:
            s = "/mainmenu.mid";
            break;

        case 1:
            s = "/fight.mid";
            break;

        case 2:
            s = "/mainmenu.mid";
            break;
        }
        // stop nulls player, so the createPlayer call below always builds a fresh Player here.
        stop();
        player =createPlayer(s);
        if(player != null)
        {
        	player.setLoopCount(-1);
            try {
				player.realize();
				       player.prefetch();
			} catch (MediaException e) {
			}
        }

    }

    
    /**
     * Returns the current Player if there is one; otherwise it creates, realizes and prefetches a
     * Player from the resource at path, returning null if that fails.
     */
    Player createPlayer(String path)
    {
    	Player p=null;
    	if(player==null){
    		 try
             {
    		
             InputStream is =(owner.midlet).getClass().getResourceAsStream(path);
             try
             {
                 p = Manager.createPlayer(is, "audio/midi");
                 p.realize();
                 p.prefetch();
             }
             finally
             {
                 is.close();
             }
             }
             catch(Exception e) { }
    		 return p;
    	}else
    	return player;
    }
    
}
