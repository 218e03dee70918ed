package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A discussion's todos stored in the app's database and read back. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTodoRepositoryTest {

    private static Todo todo(String id, String sourceType, int operationType) {
        Todo todo = new Todo();
        todo.getTodoId().setId(id);
        todo.getTodoId().setDomainId("dom");
        todo.getKeeper().setKeeperId("keeper-" + id);
        todo.getOwner().setOwnerId("d1");
        todo.getSource().setSourceId("d1");
        todo.getSource().setSourceType(sourceType);
        todo.getSource().setSourceContent("content " + id);
        todo.setCreateTime(100L);
        todo.setModifyTime(200L);
        todo.setOperationType(operationType);
        todo.setDoneCount(3);
        return todo;
    }

    @Test
    public void todos_areStoredAndReadBack() {
        DiscussionTodoRepository.INSTANCE.saveTodos("d1",
                new ArrayList<>(Arrays.asList(todo("t1", "notice", 0), todo("t2", "poll", 2))));

        List<Todo> todos = DiscussionTodoRepository.INSTANCE.getTodos("d1");
        assertEquals(2, todos.size());
        Todo read = todos.get(0).getTodoId().getId().equals("t1") ? todos.get(0) : todos.get(1);
        assertEquals("keeper-t1", read.getKeeper().getKeeperId());
        assertEquals("content t1", read.getSource().getSourceContent());
        assertEquals("dom", read.getTodoId().getDomainId());
        assertEquals(3, read.getDoneCount());
        // d1 is both the discussion key given to saveTodos and the owner id, so this check can't
        // tell which one getChatId reflects.
        assertEquals("d1", read.getChatId());

        // Only t1, with operation type 0, counts as active; t2, with 2, does not.
        List<Todo> active = DiscussionTodoRepository.INSTANCE.getActiveTodos("d1");
        assertEquals(1, active.size());
        assertEquals("t1", active.get(0).getTodoId().getId());
        // Long.MAX_VALUE sets no time limit, so only the source type filters, and t1 is the single
        // notice.
        assertEquals(1, DiscussionTodoRepository.INSTANCE.getNoticeTodosBefore("d1", Long.MAX_VALUE).size());
    }

    @Test
    public void saving_keepsLocalOperationAndDeleteRemoves() {
        DiscussionTodoRepository.INSTANCE.saveTodos("d2", new ArrayList<>(Arrays.asList(todo("t1", "notice", 2))));
        // the server's copy comes without the local operation: the stored one is kept
        DiscussionTodoRepository.INSTANCE.saveTodos("d2", new ArrayList<>(Arrays.asList(todo("t1", "notice", 0))));
        assertEquals(2, DiscussionTodoRepository.INSTANCE.getTodos("d2").get(0).getOperationType());

        DiscussionTodoRepository.INSTANCE.deleteTodo("d2", "t1");
        assertTrue(DiscussionTodoRepository.INSTANCE.getTodos("d2").isEmpty());
        assertNull(DiscussionTodoRepository.INSTANCE.findTodoBySourceId("d2", "d1"));
    }
}
