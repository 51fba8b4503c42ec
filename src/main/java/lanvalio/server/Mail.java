/*
 * Serializable mail message holding recipient and sender IDs, subject, body, date and a stored
 * file path; setters lock the instance while getters do not.
 */
package lanvalio.server;

import java.io.Serializable;
import java.util.Date;

public class Mail implements Serializable
{
	private String to;
	
	private String from;
	
	private String sub;
	
	private Date date;
	
	private String body;
	
	private String mailFile;
	
	/**
	 * Starts every text field as an empty string and the date as now, so a message built this way
	 * has no null fields.
	 */
	public Mail()
	{
		synchronized(this)
		{
			to = new String();
			from = new String();
			sub = new String();
			body = new String();
			mailFile = new String();
			date = new Date();
		}
	}
	
	public Mail(String toF, String fromF, String subjectF, String bodyF, Date dateF)
	{
		// Chains to the no-arg constructor, so mailFile stays empty while the other five fields
		// are replaced.
		this();
		synchronized(this)
		{
			to = toF;
			from = fromF;
			sub = subjectF;
			body = bodyF;
			date = dateF;
		}
	}
	
	public String getBody()
	{
		return body;
	}
	
	public Date getDate()
	{
		return date;
	}
	
	public String getFrom()
	{
		return from;
	}
	
	public String getMailFile()
	{
		return mailFile;
	}
	
	public String getSub()
	{
		return sub;
	}
	
	public String getTo()
	{
		return to;
	}
	
	/**
	 * Builds a User holding only the recipient ID, with its other four fields null.
	 */
	public User getToUser()
	{
		return new User(to,null,null,null,null);
	}
	
	public void setBody(String b)
	{
		synchronized(this)
		{
			body = b;
		}
	}
	
	public void setDate(Date d)
	{
		synchronized(this)
		{
			date = d;
		}
	}
	
	public void setFrom(String f)
	{
		synchronized(this)
		{
			from = f;
		}
	}
	
	public void setMailFile(String s)
	{
		synchronized(this)
		{
			mailFile = s;
		}
		
	}
	
	public void setSub(String s)
	{
		synchronized(this)
		{
			sub = s;
		}
	}
	
	public void setTo(String t)
	{
		synchronized(this)
		{
			to = t;
		}
	}
	
	public String toString()
	{
		return sub;
	}
}
