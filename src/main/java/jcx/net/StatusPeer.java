package jcx.net;

import java.util.Vector;

interface StatusPeer
{
  /**
   * Passes status and data to the peer.
   */
  Object notifyStatus(Vector v);
}
