package info.telvira.nacm.gui.schedulingModel.test;

import info.telvira.nacm.gui.schedulingGUI.JobScheduler;
import info.telvira.nacm.gui.schedulingModel.ImportTask;
import info.telvira.nacm.gui.schedulingModel.Job;
import info.telvira.nacm.gui.schedulingModel.MatchTask;
import info.telvira.nacm.importer.RecordImporter;
import info.telvira.nacm.matcher.MatchDriver;
import info.telvira.nacm.model.AuthorityLink;
import info.telvira.nacm.model.AuthorityRecord;
import info.telvira.nacm.model.BibliographicRecord;
import info.telvira.nacm.model.Name;
import info.telvira.nacm.model.persistence.AuthorityRecordDAO;
import info.telvira.nacm.model.persistence.BibliographicRecordDAO;

import java.io.File;
import java.util.Date;

import junit.framework.TestCase;

/**
 * Runs import and match jobs the way the "Schedule Jobs" tab does, on a scheduler built without a
 * frame, against the real database.
 */
public class JobTest extends TestCase {
    JobScheduler scheduler;
    AuthorityRecordDAO authDAO = new AuthorityRecordDAO();
    BibliographicRecordDAO bibDAO = new BibliographicRecordDAO();

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // A new scheduler for each test, so job IDs start at 1.
        scheduler = new JobScheduler(new RecordImporter(), new MatchDriver());
    }

    /**
     * testdata holds three records and one file that is not XML.
     */
    public void testImportJob() throws Exception {
        RecordImporter importer = new RecordImporter();
        File directory = new File("testdata");
        // Counted before importing, so earlier rows with this name do not change the expected one
        // more.
        int authCount = authDAO.findByAuthorizedName("simpson, carl").size();

        // Not recursive and not limited to XML, so all four files in testdata are tried.
        Job job = new Job(scheduler, new ImportTask(importer, directory, false, false));
        scheduler.addJob(job);
        waitUntilCompleted(job);
        // The file that is not XML fails, and the other three import.
        assertEquals("Completed: 3 of 4 succeeded, 1 failed", job.getScheduleDescription());
        assertEquals(authCount + 1, authDAO.findByAuthorizedName("simpson, carl").size());

        // Only the .xml files this time; the records are stored already and not stored again.
        job = new Job(scheduler, new ImportTask(importer, directory, false, true));
        scheduler.addJob(job);
        waitUntilCompleted(job);
        // Re-importing records that are already stored still counts as success.
        assertEquals("Completed: 3 of 3 succeeded, 0 failed", job.getScheduleDescription());
        assertEquals(authCount + 1, authDAO.findByAuthorizedName("simpson, carl").size());

        // Importing again returns the stored records, which are removed.
        authDAO.remove((AuthorityRecord) importer.importRecord(new File(directory, "TestMarcAuth.xml")));
        bibDAO.remove((BibliographicRecord) importer.importRecord(new File(directory, "TestMarcBib.xml")));
        bibDAO.remove((BibliographicRecord) importer.importRecord(new File(directory, "TestDcBib.xml")));
    }

    public void testMatchJob() throws Exception {
        AuthorityRecord auth = new AuthorityRecord(new Name("Job, Test", "job, test"), "auth", 11, false);
        BibliographicRecord bib = new BibliographicRecord("bib", 11);
        // The trailing full stop differs only in the original form. The normalized forms are the
        // same, and the expected confidence is 100.
        bib.getAuthors().add(new Name("Job, Test.", "job, test"));
        authDAO.store(auth);
        bibDAO.store(bib);
        // Read before the job runs, because the job steps through every unmatched record in the
        // database, not just this one.
        long unmatched = bibDAO.countUnmatchedRecords();

        Job job = new Job(scheduler, new MatchTask(new MatchDriver()));
        scheduler.addJob(job);
        waitUntilCompleted(job);
        assertEquals("Completed: " + unmatched + " of " + unmatched + " succeeded, 0 failed",
                job.getScheduleDescription());

        // The job stored the links in its own session: read the record afresh.
        bibDAO.endTransaction();
        BibliographicRecord matched = bibDAO.findById(bib.getId());
        assertEquals(1, matched.getAuthorizedAuthors().size());
        AuthorityLink link = matched.getAuthorizedAuthors().iterator().next();
        assertEquals(auth.getId(), link.getRecord().getId());
        assertEquals(100, link.getPercentConfidence());

        bibDAO.remove(matched);
        authDAO.remove(authDAO.findById(auth.getId()));
    }

    /**
     * A job that waits on a job started by the scheduler's timer starts when that job completes.
     */
    public void testJobAfterOtherJob() throws Exception {
        // The first job is started by the timer one second after it is added.
        Job first = new Job(scheduler, new MatchTask(new MatchDriver()),
                new Date(System.currentTimeMillis() + 1000));
        scheduler.addJob(first);
        Job second = new Job(scheduler, new MatchTask(new MatchDriver()), first);
        scheduler.addJob(second);
        // The prerequisite is first in the fresh scheduler, hence Job 1.
        assertEquals("On completion of Job 1", second.getScheduleDescription());

        waitUntilCompleted(second);
        assertTrue(first.isCompleted());
    }

    private static void waitUntilCompleted(Job job) throws InterruptedException {
        // Polls every 100 ms up to 300 times, about 30 seconds in all.
        for (int i = 0; i < 300 && !job.isCompleted(); i++) {
            Thread.sleep(100);
        }
        assertTrue("Job did not complete: " + job.getScheduleDescription(), job.isCompleted());
    }
}
