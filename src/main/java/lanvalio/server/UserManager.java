package lanvalio.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lanvalio.exception.InvalidPasswordException;
import lanvalio.exception.InvalidUserIDException;

/**
 * Manages the user accounts stored under lanvalio/server/users, their mail
 * files and the list of users currently logged in to the mail server.
 */

public class UserManager {

  /**
   * Holds User objects in login order; a user who logs in twice is listed twice. Vector's methods
   * are synchronized.
   */
  private Vector usersConnected = new Vector();

  /**
   * This method adds the user to the users logged to list. It doesnt check if
   * the user exists or is already logged in, on multipul logins the user will
   * be added to the list again
   * @param user
   */
  public void addLoggedUser(User user) {

    usersConnected.add(user);
  }

  /**
   * This method creates new user directory and stores the serialized user in
   * its user.reg file.
   * @param user
   */
  public static void createNewUser(User user) {

    try {

      File usr = new File("lanvalio" + File.separatorChar + "server" +
                          File.separatorChar + "users" + File.separatorChar
                          + user.getUserID());

      // mkdir returns false if the directory already exists or its parent is missing, so an
      // existing account is never overwritten here.
      if (usr.mkdir() != true) {
        Resource.showErrorMessage("Can not make user : " +
                                         user.getUserID() + " .",
                                         "User not created.");
        return;
      }

      // user.reg is written only after its directory exists; getRegisteredUsers expects every
      // entry under users to hold one.
      FileOutputStream usrout = new FileOutputStream(
          "lanvalio" + File.separatorChar + "server" + File.separatorChar +
          "users" + File.separatorChar + user.getUserID() + File.separatorChar +
          "user.reg");

      ObjectOutputStream objectout = new ObjectOutputStream(usrout);

      objectout.writeObject(user);
      objectout.close();
      usrout.close();
      Resource.showInfoMessage("User created : " + user.getUserID(),
                                      "User created");

    }
    catch (NullPointerException nulle) {
      Resource.showErrorMessage("Can not make user : " +
                                       user.getUserID() + " .",
                                       "User not created.");
      return;
    }
    catch (IOException ioe) {
      Resource.showErrorMessage("An i/o error occured during user creation .",
                                       "User not created.");
    }

  }

  /**
   * This method deletes the specified mail
   * @param mail
   * @throws IOException
   */
  public static void deleteMail(Mail mail) throws IOException {
    try {

      // File.delete returns false instead of throwing, so a failed delete is turned into an
      // IOException for the caller.
      if ( (new File(mail.getMailFile())).delete() != true) {

        throw new IOException(
            "Can't delete mail : " + mail);

      }
    }
    catch (NullPointerException nullpe) {
      throw new IOException(
          "Can't delete mail : " + mail);
    }
  }

  /**
   * This method deletes te specified mail account and all the files inside with
   * it.
   * @param user
   */
  public static void deleteUserAccount(User user) {
    try {

      File usr = new File("lanvalio" + File.separatorChar + "server" +
                          File.separatorChar + "users" + File.separatorChar +
                          user.getUserID());

      // list returns null when the directory does not exist; the loop then throws
      // NullPointerException, handled below as a failed deletion.
      String fileNames[] = usr.list();

      // Files go first because File.delete removes only empty directories. The first file that
      // can't be deleted stops the loop, leaving the account partly emptied.
      for (int u = 0; u < fileNames.length; u++) {
        if ( (new File("lanvalio" + File.separatorChar + "server" +
                       File.separatorChar + "users" + File.separatorChar +
                       user.getUserID() + File.separatorChar +
                       fileNames[u])).delete() != true) {
          Resource.showWarningMessage("Can't delete " +
                                                 user.getUserID() +
                                                 "'s account.",
                                                 "Account not deleted");
          return;
        }
      }
      if (usr.delete() == true) {

        Resource.showInfoMessage("The account of " +
                                        user.getUserID() + " has been deleted.",
                                        "Account deleted");

      }
      else {
        Resource.showWarningMessage("Can't delete " +
                                               user.getUserID() +
                                               "'s account.",
                                               "Account not deleted");
      }
    }
    catch (NullPointerException nullpe) {
      Resource.showWarningMessage("Can't delete " +
                                             user.getUserID() +
                                             "'s account.",
                                             "Account not deleted");
    }
  }

  /**
   * This method returns the usert that are logged to the mail server
   * @return Vector
   */
  public Vector getLoggedUsers() {

    // Returns the field itself, not a copy, so changes made by the caller alter the logged-in
    // list.
    return usersConnected;
  }

  /**
   * This method returns all the mails that the user has in the associated mail
   * dirctory
   * @param user
   * @return Vector
   */
  public static Vector getMailBox(User user) {

    Vector mails = new Vector();

    try {
      File mailDir = new File("lanvalio" + File.separatorChar + "server" +
                          File.separatorChar + "users" + File.separatorChar +
                          user.getUserID());

      // A missing mailbox directory gives null here, which ends in the NullPointerException
      // handler and an empty result.
      String fileNames[] = mailDir.list();

      FileInputStream inf = null;
      ObjectInputStream inobj = null;

      Mail tempmail = null;

      for (int i = 0; i < fileNames.length; i++) {

        // every file except user.reg is a stored mail
        if (fileNames[i].equals("user.reg") != true) {
          // Each mail file is deserialized on its own; one file holding something other than a
          // Mail empties the whole result, not just that entry.
          inf = new FileInputStream(
              "lanvalio" + File.separatorChar + "server" +
              File.separatorChar + "users" + File.separatorChar +
              user.getUserID() + File.separatorChar +
              fileNames[i]);
          try {
            inobj = new ObjectInputStream(inf);
            tempmail = (Mail) inobj.readObject();
          }
          catch (ClassNotFoundException classe) {
            Resource.showErrorMessage("Class not found " + classe,
                                             "Class not found");
            return new Vector();
          }
          catch (ClassCastException classe) {
            Resource.showErrorMessage("Casting error " + classe,
                                             "Cast exception");
            return new Vector();
          }
          finally {
            // Runs on every path, including the early returns above, so the file stream is always
            // closed.
            inf.close();
          }
          mails.add(tempmail);
          inobj.close();
        }
      }
    }
    catch (NullPointerException npe) {
      Resource.showWarningMessage("Can't send the mailbox to user : " +
                                             user.getUserID(),
                                             "Mailbox not sent");
      return new Vector();
    }
    catch (IOException ioe) {
      Resource.showWarningMessage("Can't send the mailbox to user : " +
                                             user.getUserID(),
                                             "Mailbox not sent");
      return new Vector();
    }
    return mails;
  }

  /**
   * This method reads the user.reg file of every directory in the users
   * directory
   * @return the registered users, or an empty Vector if any of them can not be
   * read
   */
  public static Vector getRegisteredUsers() {
    Vector users = new Vector();
    try {
      File usrFl = new File("lanvalio" + File.separatorChar + "server" +
                            File.separatorChar + "users");
      String fileNames[] = usrFl.list();

      // Every entry is taken as an account directory; one without a readable user.reg makes the
      // method return an empty Vector, not a partial list.
      for (int i = 0; i < fileNames.length; i++) {
        // try-with-resources closes both streams even when readObject throws.
        try (
          FileInputStream inf = new FileInputStream(
              "lanvalio" + File.separatorChar + "server" +
              File.separatorChar + "users" + File.separatorChar +
              fileNames[i] + File.separatorChar + "user.reg");
          ObjectInputStream inobj = new ObjectInputStream(inf)) {
          User usr = (User) inobj.readObject();
          users.add(usr);
        }
        catch (ClassNotFoundException classe) {
          return new Vector();
        }
        catch (IOException ioe) {
          return new Vector();
        }
      }

    }
    catch (NullPointerException npe) {
      return new Vector();
    }
    return users;

  }

  /**
   * This method checks if the user is allrady logged or no
   * @param user
   * @return boolean
   */
  public boolean isLoggedIn(User user) {

    // Matches by user ID, not object identity, so a different User object with the same ID counts
    // as logged in.
    Enumeration enumeration = usersConnected.elements();
    User loggedUser;

    while (enumeration.hasMoreElements()) {
      loggedUser = (User) enumeration.nextElement();
      if (user.getUserID().equals(loggedUser.getUserID())) {
        return true;
      }
    }
    return false;
  }

  /**
   * This method checks if this is the registered user or not
   * @param user
   * @return true if this is registered, false otherwise
   */
  public boolean isRegisteredUser(User user) {

    try {
      File tmp1 = new File("lanvalio" + File.separatorChar + "server" +
                           File.separatorChar + "users" + File.separatorChar +
                           user.getUserID());

      // Registered only means user.reg exists as a file; its contents are not read here.
      if (new File(tmp1, "user.reg").isFile() != true) {
        return false;
      }

    }
    catch (NullPointerException e) {
      return false;
    }
    return true;
  }

  /**
   * This method removes the user from the list of the logged on user to the
   * mail server.
   * @param user
   */
  public void removeLoggedUser(User user) {

    // removeElement compares with equals and removes only the first match, so a user added twice
    // is still listed once afterwards.
    usersConnected.removeElement(user);
  }

  /**
   * This method sends the mail to the user, in fact it saves the serialized
   * mail to the recipient's directory as a new file , notice that integrated in
   * the mail file name is the sender and the current system time.
   * @param mail
   * @return true if the mail file was written, false otherwise
   */
  public boolean sendMail(Mail mail) {

    FileOutputStream fo = null;
    ObjectOutputStream temout = null;

    String fileName = "";

    try {
      // The name joins the sender ID and the current milliseconds, e.g. sender bob at time 1234
      // writes bob1234.mail in the recipient's directory. If that directory does not exist,
      // opening the file fails and false is returned.
      fileName = new String("lanvalio" + File.separatorChar + "server" +
                            File.separatorChar + "users" +
                            File.separatorChar + mail.getTo() +
                            File.separatorChar + mail.getFrom() +
                            System.currentTimeMillis() + ".mail");
      fo = new FileOutputStream(fileName);

      temout = new ObjectOutputStream(fo);
      // Set before writing so the stored Mail carries its own path, which deleteMail later relies
      // on.
      mail.setMailFile(fileName);
      temout.writeObject(mail);
      temout.close();
      fo.close();
      return true;
    }
    catch (IOException ioe) {
      // Closes the file stream if it was opened before the failure.
      try { if (fo != null) fo.close(); } catch (IOException ce) {}
      Resource.showWarningMessage("There is a problem in sending the user : " +
                                      mail.getFrom() + "'s mail to : " +
                                      mail.getTo(),
                                      "Mail not sent");
      return false;
    }
  }

  /**
   * This method will simply save the new administrator paramiters. In
   * particular it just re-saves the user.reg file of the administrator in the
   * users directory.
   * @param user
   */
  public static boolean setAdminProfile(User user) {

    try {
      // Always writes the administrator's user.reg, whatever ID the given user has.
      FileOutputStream fileout = new FileOutputStream(
          "lanvalio" + File.separatorChar + "server" + File.separatorChar +
          "users" + File.separatorChar + "administrator" + File.separatorChar +
          "user.reg");

      ObjectOutputStream objectout = new ObjectOutputStream(fileout);

      objectout.writeObject(user);
      objectout.close();
      fileout.close();

      Resource.showInfoMessage("New settings saved.",
                                      "Settings saved");
      return true;
    }
    catch (IOException ex) {
      Resource.showErrorMessage("Can not save the new settings.",
                                       "Can not save settings");
      return false;
    }
  }

  /**
   * This method just sets the new profile informatin to the user sub directory
   * in the users parent directory to make sure that the next time the client
   * will log to the mail server he will have the new information about himself
   * ,for example if he has new password he will have to use it in this time not
   * the old one. It overwrites the <b>user.reg</b> file of the old user with
   * the new user, keeping the stored e-mail.
   * @param oldUser
   * @param newUser
   * @throws IOException
   */
  public static void setProfile(User oldUser, User newUser) throws IOException {

    User tempUser;
    // The stored record is read first because its email must survive the rewrite.
    FileInputStream fileinstrm = new FileInputStream("lanvalio" +
        File.separatorChar + "server" + File.separatorChar + "users" +
        File.separatorChar + oldUser.getUserID() + File.separatorChar +
        "user.reg");

    ObjectInputStream inobjinstrm = new ObjectInputStream(fileinstrm);

    try {
      tempUser = (User) inobjinstrm.readObject();
    }
    catch (ClassNotFoundException ex) {
      throw new IOException(ex.toString());
    }
    catch (ClassCastException ex1) {
      throw new IOException(ex1.toString());
    }

    inobjinstrm.close();
    fileinstrm.close();

    // Opening this stream truncates user.reg, so the old record has to be fully read and closed
    // before this point.
    FileOutputStream fileoutstrm = new FileOutputStream("lanvalio" +
        File.separatorChar + "server" + File.separatorChar + "users" +
        File.separatorChar + oldUser.getUserID() + File.separatorChar +
        "user.reg");

    ObjectOutputStream objoutstrm = new ObjectOutputStream(fileoutstrm);

    // Only the email comes from the stored record; every other field comes from newUser. The file
    // stays in oldUser's directory even if the IDs differ.
    newUser.setEmail(tempUser.getEmail());
    objoutstrm.writeObject(newUser);

    objoutstrm.close();
    fileoutstrm.close();
  }

  /**
   * This method will validate the administrator account if it is valid or no.
   * Only the password is checked. If the administrator profile can not be
   * read, a default one is created.
   * @param administratorID
   * @param password
   * @throws InvalidUserIDException
   * @throws InvalidPasswordException
   * @throws IOException
   */
  public static void validateAccount(String administratorID,
                                     char password[]) throws
      InvalidUserIDException, InvalidPasswordException, IOException {

    String pass = new String();

    // Builds the password as a String so it can be compared with the stored one.
    for (int i = 0; i < password.length; i++) {
      pass += password[i];
    }

    try {
      FileInputStream fileinstrm = new FileInputStream(
          "lanvalio" + File.separatorChar + "server" + File.separatorChar +
          "users" + File.separatorChar + "administrator" + File.separatorChar +
          "user.reg");

      ObjectInputStream objinstrm = new ObjectInputStream(fileinstrm);
      User admin = ( (User) objinstrm.readObject());
      objinstrm.close();
      fileinstrm.close();

      if (admin.getPassword().equals(pass)) {
        return;
      }
      else {
        throw new InvalidPasswordException();
      }
    }
    catch (ClassNotFoundException ex) {
      Resource.showWarningMessage("Class 'User' not found.", "Class not found");
      return;
    }
    catch (IOException ex2) {
      // Any IOException, including a missing file, leads here. mkdir fails if the directory
      // already exists, so an existing but unreadable record is not overwritten; an IOException is
      // thrown instead.
      File tmp = new File("lanvalio" + File.separatorChar + "server" +
                          File.separatorChar + "users" + File.separatorChar +
                          "administrator");
      if (tmp.mkdir() != true) {
        throw new IOException();
      }
      FileOutputStream fileoutstrm = new FileOutputStream(
          "lanvalio" + File.separatorChar + "server" + File.separatorChar +
          "users" + File.separatorChar + "administrator" + File.separatorChar +
          "user.reg");

      ObjectOutputStream objoutstrm = new ObjectOutputStream(fileoutstrm);

      // A fresh record is saved before the password check below, so it exists even when that check
      // fails.
      User admin = new User("administrator", "administrator", new Date());

      objoutstrm.writeObject(admin);
      objoutstrm.close();
      fileoutstrm.close();
      // The supplied password is still checked against the newly created record.
      if (admin.getPassword().equals(pass) != true) {
        throw new InvalidPasswordException();
      }
    }
  }

  /**
   * This method checks if the username of the user is valid and the passbord is
   * correct throws the exceptions in the case of failure
   * @param user
   * @throws InvalidUserIDException
   * @throws InvalidPasswordException
   * @throws IOException
   */
  public void validateUser(User user) throws InvalidUserIDException,
      InvalidPasswordException, IOException {

    FileInputStream fileinstrm = null;
    ObjectInputStream objinstrm = null;

    try {
      File tmp = new File("lanvalio" + File.separatorChar + "server" +
                          File.separatorChar + "users" + File.separatorChar +
                          user.getUserID());
      // Checking for user.reg first reports an unknown ID as InvalidUserIDException rather than a
      // FileNotFoundException.
      if (new File(tmp, "user.reg").isFile() != true) {

        throw new InvalidUserIDException();
      }
    }
    catch (NullPointerException e) {
      throw new InvalidUserIDException();
    }

    User tempUser = null;

    fileinstrm = new FileInputStream("lanvalio" + File.separatorChar + "server" +
                                     File.separatorChar + "users" +
                                     File.separatorChar + user.getUserID() +
                                     File.separatorChar + "user.reg");

    objinstrm = new ObjectInputStream(fileinstrm);

    try {
      tempUser = (User) objinstrm.readObject();
    }
    catch (ClassNotFoundException e) {
      throw new IOException(e.toString());
    }
    finally {
      objinstrm.close();
      fileinstrm.close();
    }
    // The stored ID is compared too, so a user.reg holding a different ID is rejected before the
    // password is checked.
    if (tempUser.getUserID().equals(user.getUserID()) != true) {

      throw new InvalidUserIDException();
    }
    else if (tempUser.getPassword().equals(user.getPassword()) != true) {

      throw new InvalidPasswordException();

    }
    return;
  }
}
