/*
 * Connects the game canvas to the device: startApp shows the canvas, and the canvas calls back
 * here to play sounds, stop them, vibrate and exit. Three WAV players are created lazily and kept
 * for reuse. loadSounds builds the drop and arrow players ahead of play, and playSound builds any
 * player still missing on its first use. Each player is realized and prefetched before its first
 * start. Sound and vibration both check the menu screen's flags, so toggling those options needs
 * no change to the players. exit closes the players through destroyApp before telling the platform
 * the midlet is done.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class ArcherMidlet extends MIDlet {
    
    /**
     * The canvas gets this midlet so it can call back into it. The Display below belongs to the
     * same midlet; it shows the canvas and also serves as the fallback vibrator.
     */
    private ArcherCanvas game = new ArcherCanvas(this);
    Display display = Display.getDisplay(this);
    
    /**
     * Each player stays null until it is first created. Every use checks for null, and destroyApp
     * closes only the players that exist.
     */
    private Player dropPlayer;
    private Player arrowPlayer;
    private Player pointsPlayer;
    
    public ArcherMidlet() {
      
    }
    
    /**
     * The platform calls this at start and on each resume. It only shows the canvas, so a resume
     * keeps whatever state the canvas holds.
     */
    public void startApp() {
        display.setCurrent(game);
    }

    public void pauseApp() {
    }

    /**
     * Closes the sound players, which releases the audio device they hold.
     */
    public void destroyApp(boolean unconditional) {
        if(dropPlayer != null) dropPlayer.close();
        if(arrowPlayer != null) arrowPlayer.close();
        if(pointsPlayer != null) pointsPlayer.close();
    }
    
    /**
     * destroyApp runs first so the players are closed before notifyDestroyed. After
     * notifyDestroyed the platform does not call destroyApp itself.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Creates and primes the drop and arrow players ahead of play, skipping any that already
     * exist; the points player is left to playSound. Any exception is printed, and the players not
     * yet built stay null, so playSound creates them on first use.
     */
    public void loadSounds(){
        try
        {
            if (dropPlayer == null) {
                System.out.println("0000000000000000000000000");
                dropPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Drop.wav"), "audio/x-wav");
                System.out.println("11111111111111111111111111111");
  
                if(dropPlayer.getState() != Player.STARTED){
                    System.out.println("222222222222222222222222");
                    // Realize and then prefetch acquire the decoder and buffer the media, so the
                    // first start does not have to load anything.
                    dropPlayer.realize();
                    dropPlayer.prefetch();
                    System.out.println("3333333333333333333333333");
                }
            }
            if (arrowPlayer == null){
                System.out.println("44444444444444444444444444444444444");
                InputStream in = getClass().getResourceAsStream("/res/sounds/Arrow.wav");
                System.out.println("5555555555555555555555555555555555555555555");
                arrowPlayer = Manager.createPlayer(in, "audio/x-wav");
                if(arrowPlayer.getState() != Player.STARTED){
                    System.out.println("666666666666666666666666666666666666");
                    arrowPlayer.realize();
                    arrowPlayer.prefetch();
                    System.out.println("77777777777777777777777777777");
                }
            }
            System.out.println("sounddddddddddddddddddd");
            
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Plays one effect by index: 0 for drop, 1 for arrow, 2 for points; other values do nothing.
     * Nothing plays while the menu's sound option is off. A player that is already STARTED is not
     * restarted, so a repeat request during playback is dropped. Exceptions are swallowed.
     */
    public void playSound(int sound){
        if(game.menuScreen.soundOn)
        {
            try
            {
                switch (sound)
                {
                    case 0:
                         // The arrow sound is cut off so the drop sound is not heard over it.
                         if(arrowPlayer != null){
                            if(arrowPlayer.getState() == Player.STARTED){
                                arrowPlayer.stop();
                            }
                        }
                        // On first use the player is created, realized, prefetched and started in
                        // one pass, then the method returns.
                        if(dropPlayer == null){
                            dropPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Drop.wav"), "audio/x-wav");
                            if(dropPlayer.getState() != Player.STARTED){
                                dropPlayer.realize();
                                dropPlayer.prefetch();
                                dropPlayer.start();
                            }
                            return;
                        }
                        if(dropPlayer.getState() != Player.STARTED)
                        {
                            dropPlayer.start();
                        }
                        return;
                    
                    case 1:
                        System.out.println("released sound");
                        if(arrowPlayer == null){
                            arrowPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Arrow.wav"), "audio/x-wav");
                            if(arrowPlayer.getState() != Player.STARTED){
                                arrowPlayer.realize();
                                arrowPlayer.prefetch();
                                arrowPlayer.start();
                            }
                            return;
                        }
                        
                        if(arrowPlayer.getState() != Player.STARTED)
                        {
                            arrowPlayer.start();
                        }
                        return;
                    
                    case 2:
                        if(pointsPlayer == null){
                            pointsPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Points.wav"), "audio/x-wav");
                            if(pointsPlayer.getState() != Player.STARTED){
                                pointsPlayer.realize();
                                pointsPlayer.prefetch();
                                pointsPlayer.start();
                            }
                            return;
                        }
                        
                        if(pointsPlayer.getState() != Player.STARTED)
                        {
                            pointsPlayer.start();
                        }
                        return;
                   
                    
                }
            }
            catch(Exception ex)
            {
            
            }
        }
    }
    
    /**
     * Stops each player that is currently playing. Stopped players keep their resources, so
     * playSound can start them again without recreating them.
     */
    public void stopSound(){
        try
        {
            if(dropPlayer != null && dropPlayer.getState() == Player.STARTED){
                dropPlayer.stop();
            }
            if(arrowPlayer != null && arrowPlayer.getState() == Player.STARTED ){
              arrowPlayer.stop();
            }
            if(pointsPlayer != null && pointsPlayer.getState() == Player.STARTED){
                pointsPlayer.stop();
            }
            
        }
        catch(Exception ex)
        {
             
        }
        
    }
    
    /**
     * Vibrates only while the menu's vibrate option is on.
     */
    public void vibrate()
    {
        if(game.menuScreen.vibrateOn)
        {
            try
            {
                // Class.forName throws when DeviceControl is absent, which sends control to the
                // catch and the standard 300 ms Display vibration. When the class exists,
                // startVibra asks for level 100 for 1000 ms.
                Class.forName("com.nokia.mid.ui.DeviceControl");   /* Does this phone offer the Nokia vibration API? */
                DeviceControl.startVibra(100, 1000L);
            }
            catch (Exception ex)
            {
                display.vibrate(300);
            }
        }
    }
}
