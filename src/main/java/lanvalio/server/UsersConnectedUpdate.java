package lanvalio.server;

class UsersConnectedUpdate extends Thread {

  /**
   * Volatile so setUpdate from another thread ends run's loop.
   */
  private volatile boolean update = true;

  public UsersConnectedUpdate() {
  }

  public void run() {

    // keeps running until setUpdate(false) is called
    while (true == update) {
    }
  }

  public void setUpdate(boolean upd) {
    update = upd;
  }
}
