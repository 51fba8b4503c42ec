/*
 * Holds one account's ID, password, previous password, email and creation date as a Serializable
 * value. Identity rests on userID alone: equals and hashCode both use it, and toString returns it.
 * Constructors and setters write inside blocks synchronized on the instance, while getters read
 * without locking.
 */
package lanvalio.server;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable{

		String userID;
		String password;
		/**
		 * Transient, so the previous password is not written when a User is serialized and is null
		 * in a deserialized copy.
		 */
		transient String oldPassword;
		String email;
		Date creationDate;

		/**
		 * Defaults every string field to empty and creationDate to now; each other constructor
		 * calls this first and then overwrites only the fields it takes.
		 */
		public User(){
			synchronized(this){
				userID=new String();
				password=new String();
				oldPassword=new String();
				email=new String();
				creationDate=new Date();
			}
		}

		public User(String userID,String password){
			this();
			synchronized(this){
				this.userID=userID;
				this.password=password;
			}
		}

		public User(String userID, String password, String oldPassword){
				this();
				synchronized(this){
					this.userID=userID;
					this.password=password;
					this.oldPassword=oldPassword;
				}
		}

		public User(String userID, String password, String oldPassword,String email,Date creationDate){
			this();
			synchronized(this){
				this.userID=userID;
				this.password=password;
				this.oldPassword=oldPassword;
				this.email=email;
				this.creationDate=creationDate;
			}
		}

		public User(String userID,String password,Date creationDate){
			this();
			synchronized(this){
				this.userID=userID;
				this.password=password;
				this.creationDate=creationDate;
			}
		}


		/**
		 * Two users are equal when their IDs are equal, whatever their passwords or email, so
		 * changing those leaves a User's identity unchanged.
		 */
		public boolean equals(Object user){			
			if(user instanceof User && ((User)user).userID.equals(this.userID))
				return true;
			return false;
		}

		/**
		 * Hashes only userID to match equals, so users can serve as keys in hash collections; a
		 * null ID hashes to 0.
		 */
		public int hashCode(){
			return (this.userID == null) ? 0 : this.userID.hashCode();
		}

		public Date getCreationDate(){
			return this.creationDate;
		}

		public String getEmail(){
			return this.email;
		}

		public String getOldPassword(){
			return this.oldPassword;
		}

		public String getPassword(){
			return this.password;
		}

		public String getUserID(){
			return this.userID;
		}

		public void setCreationDate(Date creationDate){
			synchronized(this){
				this.creationDate=creationDate;
			}
		}

		public void setEmail(String email){
			synchronized(this){
				this.email=email;
			}
		}

		public void setOldPassword(String oldPassword){
			synchronized(this){
				this.oldPassword=oldPassword;
			}
		}

		public void setPassword(String password){
			synchronized(this){
				this.password=password;
			}
		}

		public void setUserID(String userID){
			synchronized(this){
				this.userID=userID;
			}
		}

		public String toString(){
			return this.userID;
		}
}
