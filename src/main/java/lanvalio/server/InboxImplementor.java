package lanvalio.server;

public interface InboxImplementor
{
	void deleteMail( Mail mail );
	void forward();
	void reply( User from );
}
