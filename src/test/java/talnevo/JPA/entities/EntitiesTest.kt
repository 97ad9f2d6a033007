/*
 * Checks the entity mappings against the "backend" persistence unit by building an object graph in
 * memory, saving it in one transaction and reading it back through a new EntityManager in another.
 * The tx helper opens, commits and closes an EntityManager around each step. JUnit creates a fresh
 * instance, and so a fresh factory and fresh entities, per test, and closes that factory
 * afterwards.
 */
package talnevo.JPA.entities

import javax.persistence.EntityManager
import javax.persistence.Persistence
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EntitiesTest {
    private val factory = Persistence.createEntityManagerFactory("backend")
    private val ann = User(username = "ann", password = "pw1", apikey = "key1")
    private val bob = User(username = "bob", password = "pw2", apikey = null)
    private val channel = Channel(link = "/general", name = "General")
    private val lobby = Room("lobby", 0, channel)
    private val news = Room("news", 1, channel)

    init {
        channel.rooms = listOf(lobby, news)
    }

    @AfterEach
    fun close() = factory.close()

    /**
     * Commits only if the block returns normally; on an exception nothing is committed, but the
     * EntityManager is still closed.
     */
    private fun <T> tx(block: EntityManager.() -> T): T {
        val em = factory.createEntityManager()
        em.transaction.begin()
        try {
            return em.block().also { em.transaction.commit() }
        } finally {
            em.close()
        }
    }

    /**
     * Uses the sample entity's runtime class as the type to look up, so get(bob, bob.id) loads a
     * User.
     */
    private fun <T> EntityManager.get(entity: T & Any, id: Int) = find(entity.javaClass, id)

    /**
     * JPQL count returns a Long, hence the 2L and 3L comparisons below.
     */
    private fun count(entity: String) = tx { createQuery("select count(e) from $entity e").singleResult }

    /**
     * Lobby gets the first two messages and news the third; bob wrote the last two.
     */
    private fun post() = tx {
        persist(ann); persist(bob); persist(channel)
        listOf(Message("hi", lobby, ann), Message("yo", lobby, bob), Message("new", news, bob)).onEach { persist(it) }
    }

    @Test
    fun users() {
        tx { persist(ann); persist(bob) }
        // The found user is managed, so the change is written at commit without merge.
        tx { get(bob, bob.id).apikey = "key2" }
        // Mirrors the stored change on the local object so the comparison below can match.
        bob.apikey = "key2"
        tx { assertEquals(listOf(ann, bob), listOf(get(ann, ann.id), get(bob, bob.id))) }
    }

    @Test
    fun channelPersistsItsRooms() {
        tx { persist(channel) }
        tx {
            val found = get(channel, channel.id)
            // Sorted because the loaded collection's order is not fixed.
            assertEquals(listOf(lobby, news), found.rooms.sortedBy { it.id })
            found.rooms.forEach { assertEquals(found, it.channel) }
        }
    }

    @Test
    fun memberships() {
        channel.users = setOf(ann, bob)
        lobby.connectedUsers = setOf(bob)
        tx { persist(ann); persist(bob); persist(channel) }
        tx {
            assertEquals(setOf(ann, bob), get(channel, channel.id).users)
            assertEquals(setOf(channel) to setOf(lobby), get(bob, bob.id).let { it.channels to it.rooms })
        }
    }

    @Test
    fun messages() {
        val posted = post()
        tx {
            posted.forEach { assertEquals(it.room to it.user, get(it, it.id).let { m -> m.room to m.user }) }
            // take(2) is lobby's pair; drop(1) is bob's pair.
            assertEquals(posted.take(2).toSet(), get(lobby, lobby.id).messages)
            assertEquals(posted.drop(1).toSet(), get(bob, bob.id).messages)
        }
    }

    @Test
    fun removal() {
        post()
        assertEquals(listOf(2L, 3L), listOf(count("Room"), count("Message")))
        // Deleting lobby should take its two messages with it, leaving one room and one message.
        tx { remove(get(lobby, lobby.id)) }
        assertEquals(listOf(1L, 1L), listOf(count("Room"), count("Message")))
        tx { remove(get(channel, channel.id)) }
        assertEquals(listOf(0L, 0L), listOf(count("Room"), count("Message")))
    }
}
