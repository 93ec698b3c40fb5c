package com.zerog.ia.installer.events;

import unnamed.PieceEvent;

/**
 * Sent when a piece has finished installing, and by the installer when the whole install has ended.
 */
public class EndEvent extends PieceEvent
{
    public EndEvent(Object piece)
    {
        super(piece);
    }
}
