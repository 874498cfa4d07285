package valsaren;

/**
 * Broadcast channel: each receive waits for the next broadcast made after the receive started.
 */
public class
Radio 
{
    public synchronized void
    broadcast(String message)
    {
        _message = message;
        _numBroadcasts++;
        notifyAll();
    }
    
    public synchronized String
    receive()
    {
        _numWaiters++;
        // A counter is used rather than the message itself, so a repeated identical message still
        // wakes waiters.
        long heard = _numBroadcasts;
        try
        {
            while (_numBroadcasts == heard)
            {
                wait();
            }
        }
        catch (InterruptedException ex)
        {
        }
        String message = _message; // make a copy of the reference to it
        _numWaiters--;
        if (_numWaiters == 0) // be the last one out to clean up
        {
            _message = null;
        }
        return message; 
    }
    
    private String _message = null;
    private int    _numWaiters = 0;
    private long   _numBroadcasts = 0;
}
