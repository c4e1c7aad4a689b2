package com.welrivex.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * STAND-IN for the SMTP server: GreenMail on 127.0.0.1, with the one account of the settings; it
 * logs each mail it receives.
 */
public class Smtp
{
    private final Properties settings;

    private GreenMail greenMail = null;

    private Timer timer = null;

    Smtp(Properties settings)
    {
        this.settings = settings;
    }

    void start()
    {
        greenMail = new GreenMail(new ServerSetup(Integer.parseInt(settings.getProperty("smtp.port")), "127.0.0.1",
                ServerSetup.PROTOCOL_SMTP));
        greenMail.setUser(settings.getProperty("smtp.user") + "@127.0.0.1", settings.getProperty("smtp.user"),
                settings.getProperty("smtp.password"));
        greenMail.start();
        timer = new Timer("smtp-log", true);
        timer.schedule(new TimerTask()
        {
            private int logged = 0;

            public void run()
            {
                MimeMessage[] messages = greenMail.getReceivedMessages();
                for (; logged < messages.length; logged++)
                {
                    Endpoint.log("smtp received mail " + describe(messages[logged]));
                }
            }
        }, 500, 500);
    }

    void stop()
    {
        if (null != greenMail)
        {
            timer.cancel();
            greenMail.stop();
            greenMail = null;
        }
    }

    /** The mails received so far. */
    public MimeMessage[] messages()
    {
        return greenMail.getReceivedMessages();
    }

    /** "from -> to: subject: text [attachment name]" of a received mail. */
    public static String describe(MimeMessage message)
    {
        try
        {
            StringBuilder text = new StringBuilder().append(message.getFrom()[0]).append(" ->");
            for (Address to : message.getAllRecipients())
            {
                text.append(' ').append(to);
            }
            text.append(": ").append(message.getSubject()).append(": ");
            if (message.getContent() instanceof Multipart)
            {
                Multipart parts = (Multipart) message.getContent();
                for (int i = 0; i < parts.getCount(); i++)
                {
                    BodyPart part = parts.getBodyPart(i);
                    text.append(null == part.getFileName() ? part.getContent() : " [attachment " + part.getFileName() + "]");
                }
                return text.toString();
            }
            return text.append(message.getContent()).toString();
        }
        catch (MessagingException | java.io.IOException e)
        {
            return String.valueOf(e);
        }
    }
}
